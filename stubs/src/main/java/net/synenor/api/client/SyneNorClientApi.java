/*
 * Stand-in for the wand mod's client API (net.synenor.api.client), written from this mod's calls. It
 * keeps each entity's cast state and the camera and body flags as its driver sets them, and poses a
 * model unless a registered suppressor asks it not to, as the wand mod does.
 */
package net.synenor.api.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.synenor.api.SyneNorSkill;

public final class SyneNorClientApi {
    private static final EntityCastState IDLE = new EntityCastState(CastPose.NONE, false, false, null, 0.0F);
    private static final Map<LivingEntity, EntityCastState> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final List<PoseSuppressor> SUPPRESSORS = new CopyOnWriteArrayList<>();
    private static volatile boolean cameraHijacked;
    private static volatile boolean thirdPersonAimActive;
    private static volatile boolean hideFirstPersonBody;

    private SyneNorClientApi() {
    }

    /** Sets what the wand mod's own code would: an entity's cast state, null for none. */
    public static void setCastState(LivingEntity entity, EntityCastState state) {
        if (state == null) STATES.remove(entity);
        else STATES.put(entity, state);
    }

    public static void setFlags(boolean camera, boolean thirdPersonAim, boolean hideBody) {
        cameraHijacked = camera;
        thirdPersonAimActive = thirdPersonAim;
        hideFirstPersonBody = hideBody;
    }

    public static EntityCastState getEntityCastState(LivingEntity entity, float partialTick) {
        return STATES.getOrDefault(entity, IDLE);
    }

    public static EntityCastState getLocalPlayerCastState(float partialTick) {
        return getEntityCastState(Minecraft.getInstance().player, partialTick);
    }

    public static boolean isCameraHijacked() {
        return cameraHijacked;
    }

    public static boolean isThirdPersonAimActive() {
        return thirdPersonAimActive;
    }

    public static boolean shouldHideFirstPersonBody() {
        return hideFirstPersonBody;
    }

    public static void registerPoseSuppressor(PoseSuppressor suppressor) {
        SUPPRESSORS.add(suppressor);
    }

    /** True when a registered suppressor takes this entity's pose away from the wand mod. */
    public static boolean isPoseSuppressed(LivingEntity entity, EntityCastState state) {
        for (PoseSuppressor suppressor : SUPPRESSORS) {
            if (suppressor.shouldSuppressPose(entity, state)) return true;
        }
        return false;
    }

    /**
     * The wand mod's own pose, put on a humanoid model after its animation: the main arm raised
     * toward the view while holding, both arms during any other pose.
     */
    public static void poseModel(HumanoidModel<?> model, LivingEntity entity) {
        EntityCastState state = getEntityCastState(entity, 0.0F);
        if (state.pose() == CastPose.NONE || isPoseSuppressed(entity, state)) return;
        boolean left = entity.getMainArm() == HumanoidArm.LEFT;
        boolean both = state.pose() != CastPose.HOLDING_WAND;
        raise(left || both ? model.leftArm : null, model.head, 0.3F);
        raise(!left || both ? model.rightArm : null, model.head, -0.3F);
    }

    private static void raise(ModelPart arm, ModelPart head, float yaw) {
        if (arm == null) return;
        arm.xRot = head.xRot - 1.3F;
        arm.yRot = head.yRot + yaw;
    }

    @FunctionalInterface
    public interface PoseSuppressor {
        boolean shouldSuppressPose(LivingEntity entity, EntityCastState state);
    }

    public record EntityCastState(CastPose pose, boolean casting, boolean cutsceneForLocalPlayer,
                                  SyneNorSkill skill, float ageTicks) {
    }

    public enum CastPose {
        NONE, HOLDING_WAND, CHARGING_GENERIC, FUGA_DRAW, FUGA_FIRE, ATOMIC_CHARGE, ATOMIC_RELEASE,
        SILENT_GATE_BUILD, SILENT_GATE_COMMAND, SWORD_RAIN_BUILD, SWORD_RAIN_COMMAND, BLUE_HOLD,
        RED_CHARGE, PURPLE_SHOT, BLOCK_DOMINION_FLYING, BLOCK_DOMINION_VOLLEY
    }
}

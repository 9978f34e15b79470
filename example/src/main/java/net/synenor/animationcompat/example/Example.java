/*
 * A short run of the mod with the stand-ins in stubs/ doing the hosts' part: NeoForge builds the mod
 * and renders two players frame by frame, Mixin calls the two handlers as its injections would,
 * Shoulder Surfing loads the plugin and asks about aiming, First-person Model asks its handler, EMF
 * asks its conditions, and YSM gives the players models and draws them.
 * The wand mod's stand-in is given a few cast states, and each job prints what the mod did.
 */
package net.synenor.animationcompat.example;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.elfmcys.yesstevemodel.O0o0OoO0O0ooo0o0ooo0OOOo;
import com.elfmcys.yesstevemodel.OoooO0OO0000O00oo0Oo00OO;
import com.elfmcys.yesstevemodel.o0o0OO0O00000oOo00o0oOOO.Mesh;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfing;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.HeadInjection;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.Platform;
import net.synenor.api.SyneNorApi;
import net.synenor.api.SyneNorSkill;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import traben.entity_model_features.EMFAnimationApi;

/**
 * Runs the mod end to end in one JVM and prints numbered results. The steps in main share state:
 * cast states, flags and the held stack that one step sets stay in place for the next step until
 * they are reset.
 */
public final class Example {
    /**
     * Both handler classes are named by string and reached through HeadInjection.call, which is
     * given the handler's name and the value the host would have returned on its own.
     */
    private static final String WEAPON_MIXIN = "net.synenor.animationcompat.mixin.bettercombat.WeaponRegistryMixin";
    private static final String CAMERA_MIXIN = "net.synenor.animationcompat.mixin.shouldersurfing.ShoulderSurfingMixin";

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // Assigning client.player makes Alex the local player, while Steve stays an ordinary
        // client player. This matters for aiming, where the tests expect only the local player to
        // aim.
        Minecraft client = new Minecraft();
        LocalPlayer alex = new LocalPlayer();
        AbstractClientPlayer steve = new AbstractClientPlayer();
        client.player = alex;
        // The ATOMIC wand goes into slot 0; purpleWand later swaps this slot and puts the wand
        // back.
        ItemStack wand = SyneNorApi.createWand(SyneNorSkill.ATOMIC);
        alex.getInventory().setItem(0, wand);

        // All seven mod ids of Integration are loaded, so each integration stays on unless its
        // install or one of its frame hooks fails.
        ModLoader loader = new ModLoader(Set.of("bettercombat", "shouldersurfing", "player_animation_library",
                "playeranimator", "firstperson", "entity_model_features", "yes_steve_model"));
        // ysmCustomArms is set to true here, so YSM's built-in renderer may pose the arm chains of
        // custom rigs such as Steve's below, not only the default rig.
        loader.construct(ClientCompat.class, Map.of("ysmCustomArms", true));
        // Client setup runs the installs; enabled is read only after it, so the first printed line
        // shows which installs succeeded.
        loader.clientSetup();
        // Set.of gives no fixed iteration order, so the names are sorted to keep the printed list
        // the same from run to run.
        System.out.println("1. start: on " + Set.of(Integration.values()).stream()
                .filter(ClientCompat::enabled).map(Enum::name).sorted().collect(Collectors.joining(", ")));

        // The idle attributes are read with no cast state. withCast sets a casting
        // CHARGING_GENERIC state only while its supplier runs, then clears it to null.
        System.out.println("2. Better Combat attributes of the held ATOMIC wand: idle "
                + attributes(wand) + ", casting " + withCast(alex, CastPose.CHARGING_GENERIC, () -> attributes(wand))
                + "; a held PURPLE wand, idle: " + purpleWand(alex));

        // The free answers are measured with all three flags off and stored, because the flags are
        // global and are all switched on before anything is printed.
        ShoulderSurfing shoulderSurfing = new ShoulderSurfing(true);
        // The tests tie the first flag to the camera queries, the second to aiming and the third
        // to hiding the first-person body.
        SyneNorClientApi.setFlags(false, false, false);
        String free = camera(shoulderSurfing);
        boolean freeAim = shoulderSurfing.isAiming(alex);
        boolean freeBody = firstPersonPrevented();
        SyneNorClientApi.setFlags(true, true, true);
        System.out.println("3. Shoulder Surfing camera queries: " + free + " on their own, "
                + camera(shoulderSurfing) + " while the wand has the camera");
        System.out.println("4. Shoulder Surfing aiming: " + freeAim + " on its own, "
                + shoulderSurfing.isAiming(alex) + " with the wand's third-person aim");

        // Alex holds the wand without casting while Steve charges and casts. The fifth value is
        // the age in ticks.
        SyneNorClientApi.setCastState(alex, new EntityCastState(CastPose.HOLDING_WAND, false, false, SyneNorSkill.ATOMIC, 0));
        SyneNorClientApi.setCastState(steve, new EntityCastState(CastPose.CHARGING_GENERIC, true, false, null, 0));
        // Each renderPlayer raises the pre-render event, so every frame runs the hooks of the
        // integrations still on, for both players, at partial tick 0.5.
        for (int frame = 0; frame < 3; frame++) {
            ModLoader.renderPlayer(alex, 0.5F);
            ModLoader.renderPlayer(steve, 0.5F);
        }
        // For HOLDING_WAND the PAL test expects the hold layer on, the cast layer off, and the
        // pose suppressed once that layer plays.
        System.out.println("5. PAL hold layer of Alex (HOLDING_WAND) active: " + palLayer(alex, "wand_hold")
                + ", cast layer: " + palLayer(alex, "wand_cast") + "; wand pose suppressed: " + suppressed(alex));
        System.out.println("6. PlayerAnimator stacks: Alex " + stack(alex) + ", Steve (CHARGING_GENERIC, casting, so EMF draws him) " + stack(steve)
                + "; Steve's wand pose suppressed: " + suppressed(steve));
        System.out.println("7. First-person body hidden: " + freeBody + " on its own, "
                + firstPersonPrevented() + " when the wand asks");

        // Age 5 is below the 20-tick ritual, so Alex's FUGA_DRAW is still in its ritual:
        // fugaBowBlend(5) is max(0, min(1, (5 - 20) / 10)) = 0.
        SyneNorClientApi.setCastState(alex, new EntityCastState(CastPose.FUGA_DRAW, true, false, SyneNorSkill.ATOMIC, 5));
        SyneNorClientApi.setCastState(steve, new EntityCastState(CastPose.HOLDING_WAND, false, false, null, 0));
        // As the EMF test expects, a casting client player gets the vanilla model and the pause,
        // and a player who only holds the wand gets neither.
        System.out.println("8. EMF vanilla model / paused: Alex (casting) " + EMFAnimationApi.usesVanillaModel(alex)
                + "/" + EMFAnimationApi.isPaused(alex) + ", Steve (holding) " + EMFAnimationApi.usesVanillaModel(steve)
                + "/" + EMFAnimationApi.isPaused(steve));

        // Alex's model uses the default rig, rebuilt from the mod's own table so that it carries
        // the bind values the mod recognises.
        OoooO0OO0000O00oo0Oo00OO alexModel = OoooO0OO0000O00oo0Oo00OO.give(alex, "example", defaultRig());
        // Steve's rig has ten bones with six zero values each, so it does not carry the default
        // rig's values. The LinkedHashMap keeps the bones in insertion order.
        Map<String, float[]> custom = new LinkedHashMap<>();
        for (String bone : List.of("Root", "Chest", "LeftArm", "LeftForeArm", "LeftHandLocator", "RightArm",
                "RightForeArm", "RightHand", "RightHandLocator", "Head")) {
            custom.put(bone, new float[6]);
        }
        // The three lists are the left-arm, right-arm and head paths from Root, in the same order
        // defaultRig passes them. The left path here has no LeftHand bone.
        OoooO0OO0000O00oo0Oo00OO steveModel = OoooO0OO0000O00oo0Oo00OO.give(steve, "custom", Mesh.of(custom,
                List.of("Root", "Chest", "LeftArm", "LeftForeArm", "LeftHandLocator"),
                List.of("Root", "Chest", "RightArm", "RightForeArm", "RightHand", "RightHandLocator"),
                List.of("Root", "Chest", "Head")));
        // Steve switches to PURPLE_SHOT after both models are given and before either is drawn, so
        // both the draw and the pose variable see the new state.
        SyneNorClientApi.setCastState(steve, new EntityCastState(CastPose.PURPLE_SHOT, true, false, SyneNorSkill.PURPLE, 0));
        String alexBones = draw(alex, alexModel);
        String steveBones = draw(steve, steveModel);
        // The variable is read after the draws, so it holds what the last render of each player
        // set.
        System.out.println("9. YSM v.synenor_cast_pose: Alex (FUGA_DRAW, ritual) " + alexModel.variable("v.synenor_cast_pose")
                + ", Steve (PURPLE_SHOT) " + steveModel.variable("v.synenor_cast_pose"));
        System.out.println("10. wand pose suppressed for YSM players: Alex " + suppressed(alex) + ", Steve " + suppressed(steve)
                + "; PlayerAnimator stack of Alex " + stack(alex));
        System.out.println("11. YSM built-in renderer: Alex's default rig " + alexBones);
        System.out.println("    Steve's custom rig " + steveBones);
    }

    /** Renders the player once; says which bones the cast pose wrote and whether they were put back. */
    private static String draw(AbstractClientPlayer player, OoooO0OO0000O00oo0Oo00OO model) {
        // before is a clone taken ahead of the render, so comparing it with buffer shows which
        // values changed in this array.
        float[] buffer = model.O00OOOo00Oo0OO0000oOo0oo().oOo0OO0O0o000OO0O000oo0o();
        float[] before = buffer.clone();
        List<String> written = new ArrayList<>();
        // The runnable runs during the render, so it sees the values written there. The final
        // comparison runs after the render, when the post-render listener has asked YSM to put the
        // bones back.
        ModLoader.renderPlayer(player, 0.5F, () -> {
            List<O0o0OoO0O0ooo0o0ooo0OOOo> bones = model.O00OOOo00Oo0OO0000oOo0oo().OOo0o0000Ooo0o00OO0oOOoO()
                    .oOo0OO0O0o000OO0O000oo0o();
            // Bone i owns the twelve values from i * 12 up to i * 12 + 12, so bone 3 covers 36 to
            // 47. A bone counts as written when any value in its slice differs. The buffer must
            // hold twelve values per bone, or the range check throws.
            for (int i = 0; i < bones.size(); i++) {
                if (!Arrays.equals(before, i * 12, i * 12 + 12, buffer, i * 12, i * 12 + 12)) {
                    written.add(bones.get(i).oOo0OO0O0o000OO0O000oo0o());
                }
            }
        });
        // The whole-array comparison after the render tells whether every written bone got its
        // values back.
        return "written during the render: " + written + "; put back after it: " + Arrays.equals(before, buffer);
    }

    /** YSM's default rig, with the bind values that the mod recognises it by. */
    @SuppressWarnings("unchecked")
    private static Mesh defaultRig() throws ReflectiveOperationException {
        // JOINTS is static, so get is called with null; setAccessible lets the field be read
        // whatever its access modifier.
        Field field = Class.forName("net.synenor.animationcompat.compat.ysm.YsmDefaultRig").getDeclaredField("JOINTS");
        field.setAccessible(true);
        Map<String, float[]> bones = new LinkedHashMap<>();
        for (Map.Entry<String, Record> joint : ((Map<String, Record>) field.get(null)).entrySet()) {
            // Each joint value is a record whose components are read through their accessors in
            // declaration order. Each component must be a Float, or the cast throws.
            RecordComponent[] parts = joint.getValue().getClass().getRecordComponents();
            float[] values = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                Method accessor = parts[i].getAccessor();
                accessor.setAccessible(true);
                values[i] = (Float) accessor.invoke(joint.getValue());
            }
            // The LinkedHashMap keeps the bones in the iteration order of JOINTS.
            bones.put(joint.getKey(), values);
        }
        // The five trunk bones start all three paths, and both arm paths then pass through Arm.
        List<String> trunk = List.of("Root", "MAllBody", "AllBody", "UpBody", "UpperBody");
        return Mesh.of(bones, concat(trunk, "Arm", "LeftArm", "LeftForeArm", "LeftHand", "LeftHandLocator"),
                concat(trunk, "Arm", "RightArm", "RightForeArm", "RightHand", "RightHandLocator"),
                concat(trunk, "AllHead", "MHead", "Head"));
    }

    private static List<String> concat(List<String> trunk, String... rest) {
        // List.of returns a list that cannot be added to, so the trunk is copied into a new
        // ArrayList before the remaining bones are appended.
        List<String> path = new ArrayList<>(trunk);
        path.addAll(List.of(rest));
        return path;
    }

    private static Object attributes(ItemStack stack) {
        try {
            // The supplier stands for the host's own result. Reflection failures are rethrown
            // unchecked so that attributes fits inside the Supplier used by withCast.
            return HeadInjection.call(WEAPON_MIXIN, "synenorCompat$yieldCastInput", () -> "attributes", stack);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException(failure);
        }
    }

    private static Object withCast(LocalPlayer player, CastPose pose, java.util.function.Supplier<Object> during) {
        // The state is casting with the ATOMIC skill at age 0. Clearing it to null afterwards lets
        // the later steps start with no cast state.
        SyneNorClientApi.setCastState(player, new EntityCastState(pose, true, false, SyneNorSkill.ATOMIC, 0));
        Object result = during.get();
        SyneNorClientApi.setCastState(player, null);
        return result;
    }

    private static Object purpleWand(LocalPlayer player) {
        // The held stack is saved and restored, so Alex holds the ATOMIC wand again for the later
        // steps.
        ItemStack held = player.getInventory().getItem(0);
        player.getInventory().setItem(0, SyneNorApi.createWand(SyneNorSkill.PURPLE));
        Object result = attributes(player.getInventory().getItem(0));
        player.getInventory().setItem(0, held);
        return result;
    }

    private static String camera(ShoulderSurfing shoulderSurfing) throws ReflectiveOperationException {
        // Each query passes the host's own answer as a method reference, and the three results are
        // joined as first/second/third.
        return HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isShoulderSurfing)
                + "/" + HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isLookFollowingCrosshairTarget)
                + "/" + HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isTemporaryFirstPerson);
    }

    private static boolean firstPersonPrevented() {
        // Returns true when any registered handler prevents the body; the tests see exactly one
        // handler, the one this mod registers.
        return FirstPersonAPI.getActivationHandlers().stream().anyMatch(ActivationHandler::preventFirstperson);
    }

    private static boolean palLayer(AbstractClientPlayer player, String layer) {
        // Reads the PAL layer this mod registered under its own namespace, such as
        // synenor_animationcompat:wand_hold.
        return com.zigythebird.playeranim.api.PlayerAnimationAccess.getPlayerAnimationLayer(player, Platform.id(layer)).isActive();
    }

    private static boolean suppressed(AbstractClientPlayer player) {
        // Reads the cast state at partial tick 0.5, the same tick the renders use.
        return SyneNorClientApi.isPoseSuppressed(player, SyneNorClientApi.getEntityCastState(player, 0.5F));
    }

    private static String stack(AbstractClientPlayer player) {
        // Describes each PlayerAnimator layer as its priority followed by the clip name its
        // modifier layer plays, or nothing, all inside square brackets.
        return dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess.getPlayerAnimLayer(player).getLayers().stream()
                .map(layer -> layer.priority() + " playing "
                        + (((ModifierLayer<?>) layer.animation()).getAnimation() instanceof KeyframeAnimationPlayer clip
                        ? clip.getClip().name() : "nothing"))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}

/*
 * Connects cast state to YSM in two ways: a per-frame hook publishes an integer pose to each
 * player's active model, and writes bone rotations into it through YsmBuiltinRender, which
 * restoreBuiltinPose puts back after the render.
 * install must run first, because it sets the shared static modelAccess and builtin.
 * applyBuiltinPose and restoreBuiltinPose work as a pair around one render of a context. A
 * registered suppressor hides the mod's own pose for entities with an active YSM model, except
 * while that entity is being sampled on the current thread.
 */
package net.synenor.animationcompat.compat.ysm;

import java.util.Map;
import java.util.WeakHashMap;

import net.synenor.animationcompat.CastClips;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Integration with Yes Steve Model: publishes the resolved cast pose to YSM models and writes cast
 * poses into YSM's built-in renderer.
 */
public final class YsmCompat {
    private static final Integration MOD = Integration.YSM;
    // Pose slot reserved for the Fuga ritual; pose ordinals from this slot on shift up by one.
    private static final int FUGA_RITUAL_MOLANG = 17;
    /**
     * Thread-local, so a sample on one thread does not lift suppression for the same entity
     * elsewhere.
     */
    private static final ThreadLocal<LivingEntity> vanillaSample = new ThreadLocal<>();

    private static YsmModelAccess modelAccess;
    private static YsmBuiltinRender builtin;

    private YsmCompat() {}

    /** Installs the YSM model access, the built-in renderer hook and the per-frame pose publisher. */
    public static void install(boolean customArmsEnabled) throws ReflectiveOperationException {
        // One slot more than the number of cast poses, leaving room for the shifted ritual slot,
        // and never fewer than 18.
        modelAccess = new YsmModelAccess(
                Math.max(SyneNorClientApi.CastPose.values().length + 1, 18));
        try {
            // A failure here only turns off bone writes; pose publishing and suppression are still
            // installed.
            builtin = YsmModelAccess.builtinRenderer(customArmsEnabled);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            ClientCompat.LOGGER.warn(
                    "YSM automatic cast animations are unavailable", failure);
        }
        SyneNorClientApi.registerPoseSuppressor((entity, state) ->
                !isSamplingVanillaPose(entity) && isModelActive(entity));
        // Last publication per player. Weak keys drop players that are no longer referenced, and
        // the entry is cleared when the player has no active model.
        Map<AbstractClientPlayer, PublishedPose> published = new WeakHashMap<>();
        ClientCompat.addFrameHook(MOD, (player, partialTick) -> {
            Object model = modelAccess.activeModel(player);
            if (model == null) {
                published.remove(player);
                return;
            }
            SyneNorClientApi.EntityCastState cast =
                    SyneNorClientApi.getEntityCastState(player, partialTick);
            // Ordinals at or above the ritual slot shift up by one. For example, 16 stays 16 and
            // 17 becomes 18, while the ritual itself is set to 17.
            int pose = cast.pose().ordinal();
            if (pose >= FUGA_RITUAL_MOLANG) {
                pose++;
            }
            if (CastClips.isFugaRitual(cast)) {
                pose = FUGA_RITUAL_MOLANG;
            }
            // Republish when the pose changes, and otherwise every 20 ticks.
            PublishedPose last = published.get(player);
            if (last == null || last.pose() != pose
                    || player.tickCount - last.tick() >= 20) {
                modelAccess.publish(model, pose);
                published.put(player, new PublishedPose(pose, player.tickCount));
            }
            applyBuiltinPose(model, partialTick);
        });
    }

    /** True while the vanilla pose of this entity is being sampled. */
    public static boolean isSamplingVanillaPose(LivingEntity entity) {
        return vanillaSample.get() == entity;
    }

    /**
     * Samples the vanilla pose of the player while the pose suppressor is bypassed for it.
     */
    static YsmVanillaSampler.Snapshot sampleVanillaPose(
            YsmVanillaSampler sampler, AbstractClientPlayer player, float partialTick) {
        vanillaSample.set(player);
        try {
            return sampler.sample(player, partialTick);
        } finally {
            // Cleared in finally, so the bypass ends even when the sampler throws.
            vanillaSample.remove();
        }
    }

    /** Writes the cast pose into the built-in renderer's bone transforms; disables the hook if it fails. */
    public static void applyBuiltinPose(Object context, float partialTick) {
        if (builtin == null || !ClientCompat.enabled(MOD)) {
            return;
        }
        try {
            builtin.apply(modelAccess, context, partialTick);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            // Restores before dropping builtin, because restoreBuiltinPose does nothing once
            // builtin is null.
            builtin.restore(context);
            builtin = null;
            ClientCompat.LOGGER.warn(
                    "Disabled YSM automatic cast animations because their hook failed", failure);
        }
    }

    /** Restores the bone transforms saved before the cast pose was applied. */
    public static void restoreBuiltinPose(Object context) {
        if (builtin != null) {
            builtin.restore(context);
        }
    }

    /**
     * True when this entity currently resolves to a YSM model.
     */
    public static boolean isModelActive(LivingEntity entity) {
        return activeModel(entity) != null;
    }

    /** The entity's active YSM model, which is also the context it is rendered with, or null. */
    public static Object activeModel(LivingEntity entity) {
        if (!ClientCompat.enabled(MOD) || modelAccess == null) {
            return null;
        }
        try {
            return modelAccess.activeModel(entity);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            // A lookup failure is passed to ClientCompat.disable, and the entity is then treated
            // as having no YSM model.
            ClientCompat.disable(MOD, failure);
            return null;
        }
    }

    private record PublishedPose(int pose, int tick) {}
}

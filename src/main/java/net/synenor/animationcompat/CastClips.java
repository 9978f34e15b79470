/*
 * Names the clip each cast pose plays, and the timing of the Fuga draw: its ritual comes first, then
 * the draw turns into the bow pose, which the wand mod draws itself.
 */
package net.synenor.animationcompat;

import java.util.Locale;

import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;

public final class CastClips {
    /** Ticks from the start of FUGA_DRAW that its ritual lasts. */
    static final float FUGA_RITUAL_TICKS = 20.0F;
    /** Ticks after the ritual over which the draw becomes the bow pose. */
    static final float FUGA_BOW_BLEND_TICKS = 10.0F;

    private CastClips() {
    }

    /** The clip path in this mod's player_animations folder, named after the pose; null for NONE. */
    public static String path(CastPose pose) {
        return pose == CastPose.NONE ? null : pose.name().toLowerCase(Locale.ROOT);
    }

    /** FUGA_DRAW while its ritual runs. */
    public static boolean isFugaRitual(SyneNorClientApi.EntityCastState state) {
        return state.pose() == CastPose.FUGA_DRAW && state.ageTicks() < FUGA_RITUAL_TICKS;
    }

    /** FUGA_DRAW once its ritual is over: the wand mod draws the charge itself. */
    public static boolean usesNativeFugaChargePose(SyneNorClientApi.EntityCastState state) {
        return state.pose() == CastPose.FUGA_DRAW && !isFugaRitual(state);
    }

    /** 0 through the ritual, rising to 1 as the draw becomes the bow pose. */
    public static float fugaBowBlend(float ageTicks) {
        return Math.max(0.0F, Math.min(1.0F, (ageTicks - FUGA_RITUAL_TICKS) / FUGA_BOW_BLEND_TICKS));
    }
}

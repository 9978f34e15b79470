/*
 * Maps a cast state to the pose PlayerAnimatorCompat should play. It is called each frame with the
 * live Better Combat flag, and by the suppressor with the flag forced true.
 */
package net.synenor.animationcompat.compat.playeranimator;

import net.synenor.animationcompat.CastClips;
import net.synenor.api.client.SyneNorClientApi;

/**
 * Chooses the cast pose that the PlayerAnimator layer should play.
 */
final class PlayerAnimatorPose {
    private PlayerAnimatorPose() {}

    /**
     * Without Better Combat every pose is played except the native Fuga charge pose. With Better
     * Combat only the wand hold and generic charge poses are played, and none during a cutscene for
     * the local player.
     */
    static SyneNorClientApi.CastPose select(SyneNorClientApi.EntityCastState state,
                                            boolean betterCombat) {
        if (!betterCombat)
            return CastClips.usesNativeFugaChargePose(state)
                    ? SyneNorClientApi.CastPose.NONE : state.pose();
        if (state.cutsceneForLocalPlayer()) return SyneNorClientApi.CastPose.NONE;
        // Any other pose falls to NONE, including constants added to CastPose later.
        return switch (state.pose()) {
            case HOLDING_WAND, CHARGING_GENERIC -> state.pose();
            default -> SyneNorClientApi.CastPose.NONE;
        };
    }
}

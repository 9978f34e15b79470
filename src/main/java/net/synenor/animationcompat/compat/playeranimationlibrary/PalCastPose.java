/*
 * Maps a God Wand cast state to the one pose the player-animation integration should play.
 * PlayerAnimationLibraryCompat uses it in both its per-frame layer update and its pose suppressor,
 * so both always agree on the pose.
 */
package net.synenor.animationcompat.compat.playeranimationlibrary;

import net.synenor.api.client.SyneNorClientApi;

/**
 * Selects the pose owned by Player Animation Library.
 *
 * <p>Only holding and generic charging are played through PAL; every other pose, and any pose during
 * a cutscene for the local player, maps to {@code NONE}.</p>
 */
final class PalCastPose {
    private PalCastPose() {
    }

    static SyneNorClientApi.CastPose select(SyneNorClientApi.EntityCastState state) {
        if (state.cutsceneForLocalPlayer()) {
            return SyneNorClientApi.CastPose.NONE;
        }

        return switch (state.pose()) {
            case HOLDING_WAND, CHARGING_GENERIC -> state.pose();
            default -> SyneNorClientApi.CastPose.NONE;
        };
    }
}

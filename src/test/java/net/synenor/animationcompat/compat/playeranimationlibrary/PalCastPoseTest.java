/*
 * Checks which pose the Player Animation Library side selects. HOLDING_WAND and CHARGING_GENERIC
 * pass through outside cutscenes, PURPLE_SHOT gives NONE, and a cutscene gives NONE even for the
 * hold.
 */
package net.synenor.animationcompat.compat.playeranimationlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.Test;

class PalCastPoseTest {
    private static CastPose select(CastPose pose, boolean cutscene) {
        // The state is always casting with no skill and age 0; only the pose and the cutscene
        // value vary.
        return PalCastPose.select(new EntityCastState(pose, true, cutscene, null, 0));
    }

    @Test
    void onlyHoldAndGenericChargeOutsideCutscenes() {
        assertEquals(CastPose.HOLDING_WAND, select(CastPose.HOLDING_WAND, false));
        assertEquals(CastPose.CHARGING_GENERIC, select(CastPose.CHARGING_GENERIC, false));
        assertEquals(CastPose.NONE, select(CastPose.PURPLE_SHOT, false));
        assertEquals(CastPose.NONE, select(CastPose.HOLDING_WAND, true));
    }
}

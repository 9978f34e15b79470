/*
 * Unit-tests PlayerAnimatorPose.select, which maps a cast state and whether Better Combat is
 * loaded to the pose PlayerAnimator plays, where NONE means none. The helper varies only the pose,
 * the age and the cutscene flag.
 */
package net.synenor.animationcompat.compat.playeranimator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.Test;

class PlayerAnimatorPoseTest {
    private static CastPose select(CastPose pose, float age, boolean cutscene, boolean betterCombat) {
        return PlayerAnimatorPose.select(new EntityCastState(pose, true, cutscene, null, age), betterCombat);
    }

    @Test
    void withoutBetterCombatEveryPoseButTheNativeFugaCharge() {
        // Without Better Combat, a cutscene still lets PURPLE_SHOT through.
        assertEquals(CastPose.PURPLE_SHOT, select(CastPose.PURPLE_SHOT, 0, true, false));
        assertEquals(CastPose.FUGA_DRAW, select(CastPose.FUGA_DRAW, 5, false, false));
        // The same FUGA_DRAW passes at age 5 but is NONE at age 40, once the native charge takes
        // over.
        assertEquals(CastPose.NONE, select(CastPose.FUGA_DRAW, 40, false, false));
    }

    @Test
    void withBetterCombatOnlyHoldAndGenericChargeOutsideCutscenes() {
        assertEquals(CastPose.HOLDING_WAND, select(CastPose.HOLDING_WAND, 0, false, true));
        assertEquals(CastPose.CHARGING_GENERIC, select(CastPose.CHARGING_GENERIC, 0, false, true));
        assertEquals(CastPose.NONE, select(CastPose.PURPLE_SHOT, 0, false, true));
        // Under Better Combat, a cutscene blocks even the hold.
        assertEquals(CastPose.NONE, select(CastPose.HOLDING_WAND, 0, true, true));
    }
}

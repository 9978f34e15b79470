/*
 * Checks the clip path each pose gets and the Fuga timing. The ritual holds while the age is below
 * 20 ticks, the native charge pose takes over at 20, and the bow blend climbs from 0 to 1 over the
 * next 10 ticks.
 */
package net.synenor.animationcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.Test;

class CastClipsTest {
    /**
     * Builds a casting FUGA_DRAW state at the given age; CastClips reads only the pose and the
     * age.
     */
    private static EntityCastState fuga(float age) {
        return new EntityCastState(CastPose.FUGA_DRAW, true, false, null, age);
    }

    @Test
    void pathsNameThePoseAndNoneHasNone() {
        assertNull(CastClips.path(CastPose.NONE));
        assertEquals("holding_wand", CastClips.path(CastPose.HOLDING_WAND));
        // The path is the enum name lower-cased under Locale.ROOT, so the underscores stay.
        assertEquals("block_dominion_volley", CastClips.path(CastPose.BLOCK_DOMINION_VOLLEY));
    }

    @Test
    void fugaRitualComesFirstThenTheNativeDrawBlendsIntoTheBow() {
        assertTrue(CastClips.isFugaRitual(fuga(0)));
        assertFalse(CastClips.usesNativeFugaChargePose(fuga(19.9F)));
        // At 19.9 the blend is (19.9 - 20) / 10 = -0.01, which is clamped up to 0.
        assertEquals(0.0F, CastClips.fugaBowBlend(19.9F));
        // At exactly 20 the ritual is over, because the check is strictly below 20.
        assertFalse(CastClips.isFugaRitual(fuga(20)));
        assertTrue(CastClips.usesNativeFugaChargePose(fuga(20)));
        // At 25 the blend is (25 - 20) / 10 = 0.5. At 300 it would be 28, which is clamped to 1.
        assertEquals(0.5F, CastClips.fugaBowBlend(25), 1e-6F);
        assertEquals(1.0F, CastClips.fugaBowBlend(300));
        EntityCastState fire = new EntityCastState(CastPose.FUGA_FIRE, true, false, null, 0);
        // Both checks require FUGA_DRAW, so FUGA_FIRE is neither.
        assertFalse(CastClips.isFugaRitual(fire) || CastClips.usesNativeFugaChargePose(fire));
    }
}

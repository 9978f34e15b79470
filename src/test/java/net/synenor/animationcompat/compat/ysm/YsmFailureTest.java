/*
 * Runs the YSM integration with custom arms off, then checks how a model failure is handled.
 * @Order fixes the sequence because the second test switches the YSM integration off for the rest
 * of the class, and the first test needs it on. Releasing the stub model makes its later use throw
 * IllegalStateException. The test expects that failure to disable YSM alone, leave PlayerAnimator
 * enabled and log the yes_steve_model id.
 */
package net.synenor.animationcompat.compat.ysm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.elfmcys.yesstevemodel.OoooO0OO0000O00oo0Oo00OO;
import net.minecraft.client.player.AbstractClientPlayer;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Started with custom arms off; the failure comes last, as it turns YSM off. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class YsmFailureTest {
    @BeforeAll
    static void start() throws ReflectiveOperationException {
        // No config override, so custom arms are off, and player_animation_library is not started.
        TestHost.start(Map.of(), "yes_steve_model", "playeranimator");
    }

    @Test
    @Order(1)
    void customRigIsLeftAloneWithCustomArmsOff() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        OoooO0OO0000O00oo0Oo00OO model = YsmCompatTest.customRig(player);
        float[] before = model.O00OOOo00Oo0OO0000oOo0oo().oOo0OO0O0o000OO0O000oo0o().clone();
        // With custom arms off, the custom rig's buffer during the render equals its bind state.
        assertArrayEquals(before, YsmCompatTest.render(player, model, CastPose.FUGA_FIRE, 0));
        // Nothing failed, so YSM is still enabled.
        assertTrue(ClientCompat.enabled(Integration.YSM));
    }

    @Test
    @Order(2)
    void aModelLookupFailureTurnsOffYsmAlone() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        OoooO0OO0000O00oo0Oo00OO model = YsmCompatTest.customRig(player);
        // After release, calls that check liveness on this model throw IllegalStateException
        // during the render.
        model.release();
        String log = TestHost.log(() -> YsmCompatTest.render(player, model, CastPose.FUGA_FIRE, 0));
        assertFalse(ClientCompat.enabled(Integration.YSM));
        // Only the failing integration is turned off.
        assertTrue(ClientCompat.enabled(Integration.PLAYER_ANIMATOR));
        assertTrue(log.contains("yes_steve_model"), log);
    }
}

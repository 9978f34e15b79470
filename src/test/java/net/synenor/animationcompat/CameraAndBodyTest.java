/*
 * Tests which wand flag each Shoulder Surfing and First-person Model query follows, with only
 * those two mods loaded. The first flag takes over the camera, the second makes only the local
 * player aim, and the third hides the first-person body. The player and the ShoulderSurfing
 * instance are created once and shared. Each test sets all three flags itself, since the flags are
 * global and outlive a test.
 */
package net.synenor.animationcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfing;
import dev.tr7zw.firstperson.api.FirstPersonAPI;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.loading.HeadInjection;
import net.synenor.api.client.SyneNorClientApi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CameraAndBodyTest {
    private static LocalPlayer player;
    private static ShoulderSurfing shoulderSurfing;

    @BeforeAll
    static void start() throws Exception {
        // The config is empty; the returned local player is the one isAiming is asked about.
        player = TestHost.start(Map.of(), "shouldersurfing", "firstperson");
        shoulderSurfing = new ShoulderSurfing(true);
    }

    private static String camera() throws ReflectiveOperationException {
        String mixin = "net.synenor.animationcompat.mixin.shouldersurfing.ShoulderSurfingMixin";
        return HeadInjection.call(mixin, "synenorCompat$yieldCamera", shoulderSurfing::isShoulderSurfing) + "/"
                + HeadInjection.call(mixin, "synenorCompat$yieldCamera", shoulderSurfing::isLookFollowingCrosshairTarget)
                + "/" + HeadInjection.call(mixin, "synenorCompat$yieldCamera", shoulderSurfing::isTemporaryFirstPerson);
    }

    @Test
    void shoulderSurfingCameraStepsAsideWhileTheWandHasTheCamera() throws ReflectiveOperationException {
        SyneNorClientApi.setFlags(false, true, true);
        // With the first flag off, all three queries keep the host's answers; with it on, each
        // query yields false whatever the other two flags are.
        assertEquals("true/true/true", camera());
        SyneNorClientApi.setFlags(true, false, false);
        assertEquals("false/false/false", camera());
    }

    @Test
    void onlyTheLocalPlayerAimsWhileTheWandAims() {
        SyneNorClientApi.setFlags(true, false, true);
        // The second flag alone decides aiming here: off with the other two flags on gives false,
        // and on with them off gives true.
        assertFalse(shoulderSurfing.isAiming(player));
        SyneNorClientApi.setFlags(false, true, false);
        assertTrue(shoulderSurfing.isAiming(player));
        // A client player who is not the local player does not aim, even while the flag is on.
        assertFalse(shoulderSurfing.isAiming(new AbstractClientPlayer()));
    }

    @Test
    void firstPersonBodyIsOffWhileTheWandAsks() {
        SyneNorClientApi.setFlags(true, true, false);
        // get(0) relies on the install having registered exactly one handler, as ClientCompatTest
        // checks.
        assertFalse(FirstPersonAPI.getActivationHandlers().get(0).preventFirstperson());
        SyneNorClientApi.setFlags(false, false, true);
        assertTrue(FirstPersonAPI.getActivationHandlers().get(0).preventFirstperson());
    }
}

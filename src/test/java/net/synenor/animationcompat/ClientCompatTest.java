/*
 * Starts the mod with four integrations' mods loaded and checks that a failure turns off only the
 * integration it belongs to. EMF's install fails at start, and a frame hook added under
 * PlayerAnimator throws on render, while Player Animation Library keeps working. Text captured
 * from System.err shows each failure is warned about once.
 */
package net.synenor.animationcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import dev.tr7zw.firstperson.api.FirstPersonAPI;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModLoader;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.Test;
import traben.entity_model_features.EMFAnimationApi;

class ClientCompatTest {
    @Test
    void startInstallsLoadedIntegrationsAndAFailureTurnsOffOnlyItsOwn() throws Exception {
        // This is called before the start, and the test then expects EMF's install to fail,
        // leaving EMF off and a WARN naming entity_model_features in the start log.
        EMFAnimationApi.loadModels();
        // One-element arrays let the lambda hand its results out, because a lambda can only
        // capture effectively final locals.
        String[] startLog = new String[1];
        LocalPlayer[] player = new LocalPlayer[1];
        startLog[0] = TestHost.log(() -> {
            try {
                player[0] = TestHost.start(Map.of(), "player_animation_library", "playeranimator", "firstperson",
                        "entity_model_features");
            } catch (ReflectiveOperationException failure) {
                // A Runnable cannot throw a checked exception, so the reflective failure is
                // rethrown as an AssertionError.
                throw new AssertionError(failure);
            }
        });
        assertTrue(ClientCompat.enabled(Integration.PLAYER_ANIMATION_LIBRARY));
        // Shoulder Surfing's mod is not in the loaded set, so it is off without any failure.
        assertFalse(ClientCompat.enabled(Integration.SHOULDER_SURFING));
        assertNotNull(PlayerAnimationAccess.getPlayerAnimationLayer(player[0], Platform.id("wand_hold")));
        assertEquals(1, FirstPersonAPI.getActivationHandlers().size());
        assertFalse(ClientCompat.enabled(Integration.EMF));
        assertTrue(startLog[0].contains("WARN") && startLog[0].contains("entity_model_features"), startLog[0]);

        // The hook throws on every call. After its first failure disables PlayerAnimator,
        // runFrameHooks skips it, so two renders log the message once.
        ClientCompat.addFrameHook(Integration.PLAYER_ANIMATOR, (rendered, partialTick) -> {
            throw new IllegalStateException("hook failed");
        });
        SyneNorClientApi.setCastState(player[0], new EntityCastState(CastPose.HOLDING_WAND, false, false, null, 0));
        String renderLog = TestHost.log(() -> {
            ModLoader.renderPlayer(player[0], 0.0F);
            ModLoader.renderPlayer(player[0], 0.0F);
        });
        assertFalse(ClientCompat.enabled(Integration.PLAYER_ANIMATOR));
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the exact count of the message.
        assertEquals(1, renderLog.split("hook failed", -1).length - 1, renderLog);
        // The hook's failure leaves Player Animation Library on, and its hold layer still picks up
        // the HOLDING_WAND state.
        assertTrue(ClientCompat.enabled(Integration.PLAYER_ANIMATION_LIBRARY));
        assertTrue(PlayerAnimationAccess.getPlayerAnimationLayer(player[0], Platform.id("wand_hold")).isActive());
    }
}

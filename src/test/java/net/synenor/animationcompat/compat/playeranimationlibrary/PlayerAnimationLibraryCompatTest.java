/*
 * Checks that the frame hooks feed the wand_hold and wand_cast layers from the cast state, and
 * that the wand pose counts as suppressed only once the matching layer plays it. Each step sets a
 * state, runs one render so the hooks run, then reads the layers and suppression. The mod is
 * started once for the class, and each test uses a fresh player.
 */
package net.synenor.animationcompat.compat.playeranimationlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.fml.ModLoader;
import net.synenor.animationcompat.Platform;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerAnimationLibraryCompatTest {
    @BeforeAll
    static void start() throws ReflectiveOperationException {
        TestHost.start(Map.of(), "player_animation_library");
    }

    /**
     * Sets the state and asks about suppression immediately, before any render has fed the layers.
     */
    private static boolean suppressedAfter(AbstractClientPlayer player, CastPose pose) {
        EntityCastState state = new EntityCastState(pose, true, false, null, 0);
        SyneNorClientApi.setCastState(player, state);
        return SyneNorClientApi.isPoseSuppressed(player, state);
    }

    private static List<Boolean> layers(AbstractClientPlayer player) {
        return List.of(PlayerAnimationAccess.getPlayerAnimationLayer(player, Platform.id("wand_hold")).isActive(),
                PlayerAnimationAccess.getPlayerAnimationLayer(player, Platform.id("wand_cast")).isActive());
    }

    @Test
    void holdAndCastLayersAreFedEachFrameAndSuppressOncePlaying() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        // The result is ignored here; only the state this call sets matters.
        suppressedAfter(player, CastPose.HOLDING_WAND);
        ModLoader.renderPlayer(player, 0.0F);
        assertEquals(List.of(true, false), layers(player));
        // One render is enough for the hold layer to play, after which the pose counts as
        // suppressed.
        assertTrue(SyneNorClientApi.isPoseSuppressed(player, SyneNorClientApi.getEntityCastState(player, 0)));
        suppressedAfter(player, CastPose.CHARGING_GENERIC);
        ModLoader.renderPlayer(player, 0.0F);
        // The switch moves the pose from the hold layer to the cast layer within the same render.
        assertEquals(List.of(false, true), layers(player));
        // PURPLE_SHOT selects no PAL pose, so it is not suppressed, and the next render turns both
        // layers off.
        assertFalse(suppressedAfter(player, CastPose.PURPLE_SHOT));
        ModLoader.renderPlayer(player, 0.0F);
        assertEquals(List.of(false, false), layers(player));
    }

    @Test
    void suppressorWaitsUntilTheMatchingLayerPlaysThePose() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        assertFalse(suppressedAfter(player, CastPose.HOLDING_WAND));
        ModLoader.renderPlayer(player, 0.0F);
        // Right after the switch, the cast layer has not started yet, so the new pose is not
        // suppressed.
        assertFalse(suppressedAfter(player, CastPose.CHARGING_GENERIC));
        ModLoader.renderPlayer(player, 0.0F);
        // After the render, the cast layer plays CHARGING_GENERIC and the pose counts as
        // suppressed.
        assertTrue(SyneNorClientApi.isPoseSuppressed(player, SyneNorClientApi.getEntityCastState(player, 0)));
    }
}

/*
 * Runs full simulated renders to check which PlayerAnimator layer and clip each cast pose
 * produces, and whether the built-in wand pose is then suppressed. TestHost starts once for the
 * whole class. Each test then loads its own mod list, so whether bettercombat is present is
 * decided per test. The frame helper sets a cast state, renders once and turns the layer stack
 * into text for the assertions. The last test swaps the thread's context class loader to hide one
 * clip file, and restores it in a finally block so the swap cannot leak into later tests.
 */
package net.synenor.animationcompat.compat.playeranimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerAnimatorCompatTest {
    @BeforeAll
    static void start() throws ReflectiveOperationException {
        // No config overrides, and only the playeranimator integration is brought up for this
        // class.
        TestHost.start(Map.of(), "playeranimator");
    }

    /** Sets the pose, renders a frame, and gives the stack as "priority:clip" and whether the wand pose is suppressed. */
    private static String frame(AbstractClientPlayer player, CastPose pose, float age) {
        // The third argument is the cutscene flag, held false here. The last is the pose age,
        // which decides whether FUGA_DRAW has turned into the native charge.
        EntityCastState state = new EntityCastState(pose, true, false, null, age);
        SyneNorClientApi.setCastState(player, state);
        ModLoader.renderPlayer(player, 0.0F);
        // Each layer becomes "priority:clip", where clip is the part of the clip name after its
        // colon, or "-" when the ModifierLayer holds no KeyframeAnimationPlayer. Layers are joined
        // by commas, then a space and the suppression flag, for example "5000:fuga_fire true".
        return PlayerAnimationAccess.getPlayerAnimLayer(player).getLayers().stream()
                .map(layer -> layer.priority() + ":" + (((ModifierLayer<?>) layer.animation()).getAnimation()
                        instanceof KeyframeAnimationPlayer clip ? clip.getClip().name().split(":")[1] : "-"))
                .collect(Collectors.joining(",")) + " " + SyneNorClientApi.isPoseSuppressed(player, state);
    }

    @Test
    void withoutBetterCombatEveryPoseButTheNativeFugaChargePlaysAt5000() {
        // bettercombat is absent, so every pose goes to the 5000 layer.
        ModList.load(Set.of("playeranimator"));
        AbstractClientPlayer player = new AbstractClientPlayer();
        assertEquals("5000:fuga_fire true", frame(player, CastPose.FUGA_FIRE, 0));
        assertEquals("5000:holding_wand true", frame(player, CastPose.HOLDING_WAND, 0));
        // At age 40 FUGA_DRAW selects NONE (see PlayerAnimatorPoseTest). The layer stays but holds
        // no clip, and the wand pose is left unsuppressed.
        assertEquals("5000:- false", frame(player, CastPose.FUGA_DRAW, 40));
    }

    @Test
    void withBetterCombatTheHoldSitsAt1000AndMovesUpForACharge() {
        // With bettercombat loaded, the hold drops to priority 1000 while a generic charge still
        // uses 5000.
        ModList.load(Set.of("playeranimator", "bettercombat"));
        AbstractClientPlayer player = new AbstractClientPlayer();
        assertEquals("1000:holding_wand true", frame(player, CastPose.HOLDING_WAND, 0));
        assertEquals("5000:charging_generic true", frame(player, CastPose.CHARGING_GENERIC, 0));
        // PURPLE_SHOT selects NONE under Better Combat, so no clip plays and nothing is
        // suppressed.
        assertEquals("5000:- false", frame(player, CastPose.PURPLE_SHOT, 0));
    }

    @Test
    void aMissingClipPlaysNothingAndWarns() {
        ModList.load(Set.of("playeranimator"));
        ClassLoader resources = Thread.currentThread().getContextClassLoader();
        // Any resource path ending in "/fuga_fire.json" resolves to null, and every other lookup
        // goes to the saved loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(resources) {
            @Override
            public URL getResource(String name) {
                return name.endsWith("/fuga_fire.json") ? null : super.getResource(name);
            }
        });
        try {
            AbstractClientPlayer player = new AbstractClientPlayer();
            // A one-slot array lets the lambda store the result, since a lambda can only capture
            // effectively final locals.
            String[] frame = new String[1];
            // TestHost.log runs the action and returns the log text written during it, which is
            // then searched for the warning.
            String log = TestHost.log(() -> frame[0] = frame(player, CastPose.FUGA_FIRE, 0));
            // With its clip missing, FUGA_FIRE leaves an empty 5000 layer and stops suppressing
            // the wand pose.
            assertEquals("5000:- false", frame[0]);
            assertTrue(log.contains("Missing PlayerAnimator cast clip fuga_fire"), log);
        } finally {
            Thread.currentThread().setContextClassLoader(resources);
        }
    }
}

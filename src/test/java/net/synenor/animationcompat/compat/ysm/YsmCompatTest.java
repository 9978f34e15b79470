/*
 * Exercises the Yes Steve Model integration against stub models. It covers publishing the cast
 * pose as a Molang variable, suppressing the wand pose for a player YSM draws, and writing arm
 * rotations into the bone buffer only for the length of a render. TestHost starts once, with
 * custom arms on and the YSM, playeranimator and player_animation_library integrations. customRig
 * and render are static because YsmFailureTest reuses them. render copies the buffer from inside
 * the render callback, since the tests expect it restored once the render ends.
 */
package net.synenor.animationcompat.compat.ysm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.elfmcys.yesstevemodel.OoOOo0O0o0Oo0oOOOO0oO0oO;
import com.elfmcys.yesstevemodel.OoooO0OO0000O00oo0Oo00OO;
import com.elfmcys.yesstevemodel.o0o0OO0O00000oOo00o0oOOO.Mesh;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.fml.ModLoader;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Started with custom arms on; YsmFailureTest starts with them off. */
class YsmCompatTest {
    @BeforeAll
    static void start() throws ReflectiveOperationException {
        // ysmCustomArms on lets the arm chain of a non-default rig be written; YsmFailureTest
        // checks the off case.
        TestHost.start(Map.of("ysmCustomArms", true), "yes_steve_model", "playeranimator", "player_animation_library");
    }

    static OoooO0OO0000O00oo0Oo00OO customRig(AbstractClientPlayer player) {
        // The LinkedHashMap keeps insertion order, and Mesh.of takes that order as bone ids and
        // buffer order. So Root is 0, Chest 1, LeftArm 2, LeftForeArm 3, LeftHandLocator 4 and
        // Head 5, with each bone's rotation x at its id times 12 (LeftArm 24, Head 60).
        Map<String, float[]> bones = new LinkedHashMap<>();
        for (String bone : List.of("Root", "Chest", "LeftArm", "LeftForeArm", "LeftHandLocator", "Head")) {
            // The last three values are the bind rotation that the model's buffer starts from. The
            // 0.1F at rotation x is what the later assertions compare against.
            bones.put(bone, new float[]{0, 0, 0, 0.1F, 0, 0.2F});
        }
        // The left-hand anchor path runs from Root down the left arm, there is no right-hand path,
        // and the head path is Root then Head.
        return OoooO0OO0000O00oo0Oo00OO.give(player, "custom", Mesh.of(bones,
                List.of("Root", "Chest", "LeftArm", "LeftForeArm", "LeftHandLocator"), List.of(), List.of("Root", "Head")));
    }

    /** Renders with the pose; the buffer as it was during the render. */
    static float[] render(AbstractClientPlayer player, OoooO0OO0000O00oo0Oo00OO model, CastPose pose, float age) {
        SyneNorClientApi.setCastState(player, new EntityCastState(pose, true, false, null, age));
        // The array is fetched once and mutated in place during the render, so it must be cloned
        // to keep what the render wrote.
        float[] buffer = model.O00OOOo00Oo0OO0000oOo0oo().oOo0OO0O0o000OO0O000oo0o();
        float[][] during = new float[1][];
        // The callback runs mid-render, after the pose is written and before it is restored.
        ModLoader.renderPlayer(player, 0.0F, () -> during[0] = buffer.clone());
        return during[0];
    }

    @Test
    void castPoseIsPublishedWithTheRitualSlotAndAgainEvery20Ticks() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        OoooO0OO0000O00oo0Oo00OO model = customRig(player);
        render(player, model, CastPose.HOLDING_WAND, 0);
        // HOLDING_WAND is published as 1.
        assertEquals(1.0D, model.variable("v.synenor_cast_pose"));
        render(player, model, CastPose.FUGA_DRAW, 5);
        assertEquals(17.0D, model.variable("v.synenor_cast_pose"));
        render(player, model, CastPose.FUGA_DRAW, 40);
        // FUGA_DRAW is published as 17 at age 5 but as 3 at age 40, once it has become the native
        // charge.
        assertEquals(3.0D, model.variable("v.synenor_cast_pose"));
        // Overwrites the variable directly with 99 so the test can see whether the integration
        // publishes again.
        model.oOo0OO0O0o000OO0O000oo0o(OoOOo0O0o0Oo0oOOOO0oO0oO.oOo0OO0O0o000OO0O000oo0o("v.synenor_cast_pose = 99;"),
                true, false, ignored -> { });
        player.tickCount += 19;
        render(player, model, CastPose.FUGA_DRAW, 40);
        // After 19 more ticks with an unchanged pose, nothing has been republished and the 99
        // survives.
        assertEquals(99.0D, model.variable("v.synenor_cast_pose"));
        player.tickCount += 1;
        render(player, model, CastPose.FUGA_DRAW, 40);
        // At the 20th tick the value is republished as 3.
        assertEquals(3.0D, model.variable("v.synenor_cast_pose"));
    }

    @Test
    void wandPoseIsSuppressedForAYsmPlayerExceptWhileSampled() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        customRig(player);
        // The model is looked up through the player, the same route the integration takes.
        render(player, OoooO0OO0000O00oo0Oo00OO.oOoo00O0o0oO0o0oO00OO0O0(player).orElseThrow(), CastPose.FUGA_FIRE, 0);
        assertTrue(SyneNorClientApi.isPoseSuppressed(player, SyneNorClientApi.getEntityCastState(player, 0)));
        // A player drawn by YSM gets no PlayerAnimator layers at all.
        assertTrue(PlayerAnimationAccess.getPlayerAnimLayer(player).getLayers().isEmpty());
        YsmVanillaSampler sampler = new YsmVanillaSampler();
        float idle = sampler.sample(player, 0).leftArm().xRot;
        // sampleVanillaPose gives a different left-arm pitch than a plain sample, so the cast pose
        // is applied while sampling. The next line shows a plain sample is idle again afterwards.
        assertNotEquals(idle, YsmCompat.sampleVanillaPose(sampler, player, 0).leftArm().xRot);
        assertEquals(idle, sampler.sample(player, 0).leftArm().xRot);
    }

    @Test
    void defaultRigIsWrittenDuringTheRenderAndRestoredExactly() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        Map<String, float[]> bones = new LinkedHashMap<>();
        // The rig is built from YsmDefaultRig.JOINTS with empty anchor paths, yet it is still
        // written as the default rig.
        YsmDefaultRig.JOINTS.forEach((name, j) -> bones.put(name, new float[]{j.x(), j.y(), j.z(), j.pitch(), j.yaw(), j.roll()}));
        OoooO0OO0000O00oo0Oo00OO model = OoooO0OO0000O00oo0Oo00OO.give(player, "default",
                Mesh.of(bones, List.of(), List.of(), List.of()));
        float[] before = model.O00OOOo00Oo0OO0000oOo0oo().oOo0OO0O0o000OO0O000oo0o().clone();
        // The buffer index of LeftArm's rotation x, which is its bone position times 12.
        int leftArm = List.copyOf(bones.keySet()).indexOf("LeftArm") * 12;
        float[] during = render(player, model, CastPose.FUGA_FIRE, 0);
        assertNotEquals(before[leftArm], during[leftArm]);
        // After the render, every float of the buffer is back to its pre-render value.
        assertArrayEquals(before, model.O00OOOo00Oo0OO0000oOo0oo().oOo0OO0O0o000OO0O000oo0o());
    }

    @Test
    void poseThatPalPlaysIsStillSampledAndWritten() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        OoooO0OO0000O00oo0Oo00OO model = customRig(player);
        // Index 24 is LeftArm rotation x, with a bind value of 0.1F. CHARGING_GENERIC still
        // changes it during the render.
        assertNotEquals(0.1F, render(player, model, CastPose.CHARGING_GENERIC, 0)[2 * 12]);
    }

    @Test
    void customRigArmChainIsWrittenWithCustomArmsOn() {
        AbstractClientPlayer player = new AbstractClientPlayer();
        OoooO0OO0000O00oo0Oo00OO model = customRig(player);
        float[] during = render(player, model, CastPose.FUGA_FIRE, 0);
        assertNotEquals(0.1F, during[2 * 12]);
        // Head, at index 60, keeps its bind value, so only the left arm chain is written.
        assertEquals(0.1F, during[5 * 12]);
    }
}

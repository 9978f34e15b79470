/*
 * Checks EMF's two conditions for players. A client player who casts or is in a local cutscene
 * gets both the vanilla model and the pause, and one who only holds the wand gets neither. A
 * casting non-player entity still does not get the vanilla model.
 */
package net.synenor.animationcompat.compat.emf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import traben.entity_model_features.EMFAnimationApi;

class EmfCompatTest {
    @Test
    void vanillaModelAndPauseForAClientPlayerWhoCastsOrIsInALocalCutscene() throws ReflectiveOperationException {
        LocalPlayer player = TestHost.start(Map.of(), "entity_model_features");
        // The mob keeps its casting state through every case, so its false answer shows the
        // condition depends on being a client player, not only on casting.
        LivingEntity mob = new LivingEntity();
        EntityCastState casting = new EntityCastState(CastPose.FUGA_FIRE, true, false, null, 0);
        SyneNorClientApi.setCastState(mob, casting);
        Map<EntityCastState, Boolean> expected = Map.of(casting, true,
                new EntityCastState(CastPose.NONE, false, true, null, 0), true,
                new EntityCastState(CastPose.HOLDING_WAND, false, false, null, 0), false);
        expected.forEach((state, answer) -> {
            SyneNorClientApi.setCastState(player, state);
            // Each case expects the same answer for the vanilla model and for the pause, and false
            // for the mob.
            assertEquals(List.of(answer, answer, false), List.of(EMFAnimationApi.usesVanillaModel(player),
                    EMFAnimationApi.isPaused(player), EMFAnimationApi.usesVanillaModel(mob)));
        });
    }
}

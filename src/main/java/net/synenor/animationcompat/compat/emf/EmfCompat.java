/*
 * Finds EMF's animation API by reflection and registers one predicate as both its vanilla-model
 * condition and its pause condition. The predicate reads God Wand's cast state again for every
 * entity it is asked about, and usesNativePose gives the same answer gated on the integration
 * being enabled.
 */
package net.synenor.animationcompat.compat.emf;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Drives EMF's vanilla-model fallback from God Wand's public cast-state API.
 *
 * <p>The condition provider is stateless, so there is no per-entity map to clean up. EMF's API is
 * resolved by reflection during integration setup.</p>
 */
public final class EmfCompat {
    private static final Integration MOD = Integration.EMF;

    private EmfCompat() {
    }

    /** Whether EMF should yield to God Wand's own pose for the given cast state. */
    public static boolean usesNativePose(SyneNorClientApi.EntityCastState cast) {
        return ClientCompat.enabled(MOD) && EmfCastPose.requiresCastModel(cast);
    }

    /** Registers the vanilla-model and pause conditions; fails if EMF rejects either of them. */
    public static void install() throws ReflectiveOperationException {
        // If EMF or either method is absent, forName or getMethod throws before anything is
        // registered, and install passes the exception to its caller.
        Class<?> api = Class.forName("traben.entity_model_features.EMFAnimationApi");
        Method forceVanilla = api.getMethod("registerVanillaModelCondition", Function.class);
        Method pauseAnimations = api.getMethod("registerPauseCondition", Function.class);

        // Any entity that is not a client player gives false, and the cast state is read with a
        // partial tick of 0.
        Function<Object, Boolean> casting = entity -> ClientCompat.enabled(MOD)
            && entity instanceof AbstractClientPlayer player
            && usesNativePose(SyneNorClientApi.getEntityCastState(player, 0F));
        // Only an explicit Boolean.TRUE counts as accepted. If the first call returns anything
        // else, the second is never made; if only the second fails, the first stays registered
        // when this throws.
        if (!Boolean.TRUE.equals(forceVanilla.invoke(null, casting))
            || !Boolean.TRUE.equals(pauseAnimations.invoke(null, casting))) {
            throw new IllegalStateException("EMF rejected the God Wand cast conditions");
        }
    }
}

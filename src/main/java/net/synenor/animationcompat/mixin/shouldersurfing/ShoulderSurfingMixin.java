/*
 * Injects at the head of three Shoulder Surfing query methods and makes each return false while
 * the integration is enabled and God Wand reports the camera as hijacked. In every other case the
 * original method runs. With require = 0, a named method that is absent does not fail the mixin.
 */
package net.synenor.animationcompat.mixin.shouldersurfing;

import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.api.client.SyneNorClientApi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns off Shoulder Surfing's camera modes while God Wand has taken over the camera.
 */
@Pseudo
@Mixin(targets = "com.github.exopandora.shouldersurfing.client.ShoulderSurfing", remap = false)
abstract class ShoulderSurfingMixin {
    @Inject(method = {"isShoulderSurfing", "isLookFollowingCrosshairTarget", "isTemporaryFirstPerson"},
        at = @At("HEAD"), cancellable = true, require = 0)
    private void synenorCompat$yieldCamera(CallbackInfoReturnable<Boolean> result) {
        if (ClientCompat.enabled(Integration.SHOULDER_SURFING) && SyneNorClientApi.isCameraHijacked()) {
            result.setReturnValue(false);
        }
    }
}

/*
 * Registers a Shoulder Surfing event listener that sets the result to true only for the local
 * player, while the integration is enabled and God Wand reports that its third-person aim is
 * active. In every other case the event's result is left as it was.
 */
package net.synenor.animationcompat.compat.shouldersurfing;

import com.github.exopandora.shouldersurfing.api.client.event.ComputePlayerAimStateEvent;
import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;

import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.Minecraft;

/**
 * Marks the local player as aiming in Shoulder Surfing while God Wand's third-person aim is active.
 */
public final class ShoulderPlugin implements IShoulderSurfingPlugin {
    @Override
    public void register(IEventBus bus) {
        bus.register((ComputePlayerAimStateEvent event) -> {
            if (ClientCompat.enabled(Integration.SHOULDER_SURFING)
                && event.getEntity() == Minecraft.getInstance().player
                && SyneNorClientApi.isThirdPersonAimActive()) {
                event.setResult(true);
            }
        });
    }
}

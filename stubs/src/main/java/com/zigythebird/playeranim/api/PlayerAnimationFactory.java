/* Stand-in for Player Animation Library 1.1's PlayerAnimationFactory: the registered layer factories. */
package com.zigythebird.playeranim.api;

import java.util.LinkedHashMap;
import java.util.Map;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    final class FactoryHolder {
        private final Map<ResourceLocation, PlayerAnimationFactory> factories = new LinkedHashMap<>();

        public synchronized void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.put(id, factory);
        }

        /** Runs every factory for a new player; a null result gives that player no such layer. */
        synchronized Map<ResourceLocation, IAnimation> build(AbstractClientPlayer player) {
            Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();
            factories.forEach((id, factory) -> {
                IAnimation layer = factory.invoke(player);
                if (layer != null) layers.put(id, layer);
            });
            return layers;
        }
    }
}

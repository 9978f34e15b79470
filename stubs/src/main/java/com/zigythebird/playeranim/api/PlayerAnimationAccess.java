/* Stand-in for Player Animation Library 1.1's PlayerAnimationAccess: each player's layers, made once. */
package com.zigythebird.playeranim.api;

import java.util.Map;
import java.util.WeakHashMap;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, Map<ResourceLocation, IAnimation>> LAYERS = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static synchronized IAnimation getPlayerAnimationLayer(AbstractClientPlayer player, ResourceLocation id) {
        // Built on first request here; the library builds them with the player.
        return LAYERS.computeIfAbsent(player, PlayerAnimationFactory.ANIMATION_DATA_FACTORY::build).get(id);
    }
}

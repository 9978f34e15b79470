/*
 * Stand-in for Player Animation Library 1.1's PlayerAnimationController: triggers a clip only when
 * its file lies in assets/<namespace>/player_animations/ of the resources in use.
 */
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationController extends AnimationController {
    public PlayerAnimationController(AbstractClientPlayer player, AnimationStateHandler stateHandler) {
        super(stateHandler);
    }

    public boolean triggerAnimation(ResourceLocation id) {
        String file = "assets/" + id.getNamespace() + "/player_animations/" + id.getPath() + ".json";
        if (Thread.currentThread().getContextClassLoader().getResource(file) == null) return false;
        triggeredAnimation = id;
        return true;
    }
}

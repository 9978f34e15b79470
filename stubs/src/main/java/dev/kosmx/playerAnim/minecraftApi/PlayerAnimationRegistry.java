/* Stand-in for PlayerAnimator 2.0's PlayerAnimationRegistry: clips that the resources in use hold in assets/<namespace>/player_animations/. */
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private PlayerAnimationRegistry() {
    }

    public static IPlayable getAnimation(ResourceLocation id) {
        String file = "assets/" + id.getNamespace() + "/player_animations/" + id.getPath() + ".json";
        return Thread.currentThread().getContextClassLoader().getResource(file) == null
                ? null : new KeyframeAnimation(id.toString());
    }
}

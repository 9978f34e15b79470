/* Stand-in for Minecraft 1.21.1's ModelLayers: the player layer alone. */
package net.minecraft.client.model.geom;

import java.util.List;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation("player",
            List.of("head", "body", "left_arm", "right_arm", "left_leg", "right_leg"));

    private ModelLayers() {
    }
}

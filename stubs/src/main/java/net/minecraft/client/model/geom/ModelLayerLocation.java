/* Stand-in for Minecraft 1.21.1's ModelLayerLocation: names a model layer and the parts it bakes. */
package net.minecraft.client.model.geom;

import java.util.List;

public record ModelLayerLocation(String name, List<String> parts) {
}

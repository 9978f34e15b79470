/* Stand-in for Minecraft 1.21.1's EntityModelSet: bakes a layer into a root part with one child per named part. */
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public final class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String part : layer.parts()) {
            parts.put(part, new ModelPart(PartPose.ZERO, Map.of()));
        }
        return new ModelPart(PartPose.ZERO, parts);
    }
}

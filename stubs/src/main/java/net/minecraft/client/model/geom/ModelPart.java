/* Stand-in for Minecraft 1.21.1's ModelPart: a rotatable part with its initial pose and named children. */
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart {
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;
    public float xRot;
    public float yRot;
    public float zRot;

    public ModelPart(PartPose initialPose, Map<String, ModelPart> children) {
        this.initialPose = initialPose;
        this.children = children;
        resetPose();
    }

    /**
     * A name with no part gives null in this stub, where Minecraft throws NoSuchElementException.
     */
    public ModelPart getChild(String name) {
        return children.get(name);
    }

    public void resetPose() {
        xRot = initialPose.xRot;
        yRot = initialPose.yRot;
        zRot = initialPose.zRot;
    }

    public PartPose storePose() {
        return new PartPose(xRot, yRot, zRot);
    }
}

/* Stand-in for Minecraft 1.21.1's PartPose: a part's rotation, in radians. */
package net.minecraft.client.model.geom;

public final class PartPose {
    public static final PartPose ZERO = new PartPose(0.0F, 0.0F, 0.0F);

    public final float xRot;
    public final float yRot;
    public final float zRot;

    public PartPose(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }
}

/* Stand-in for Minecraft 1.21.1's Entity: its age, view angles, crouching and riding, set by the driver. */
package net.minecraft.world.entity;

public class Entity {
    public int tickCount;
    public float yRot;
    public float xRot;
    public boolean crouching;
    public boolean passenger;

    public boolean isCrouching() {
        return crouching;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public float getViewYRot(float partialTick) {
        return yRot;
    }

    public float getViewXRot(float partialTick) {
        return xRot;
    }
}

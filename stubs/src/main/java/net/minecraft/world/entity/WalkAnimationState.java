/* Stand-in for Minecraft 1.21.1's WalkAnimationState: the walk cycle's position and speed. */
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float position;
    public float speed;

    public float position(float partialTick) {
        return position;
    }

    public float speed(float partialTick) {
        return speed;
    }
}

/* Stand-in for Minecraft 1.21.1's client: the instance the driver makes, its thread, its player and its models. */
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    private final Thread thread = Thread.currentThread();
    private final EntityModelSet entityModels = new EntityModelSet();
    public LocalPlayer player;

    /** Made by the driver on the thread that plays the client's part. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}

/* Stand-in for NeoForge 21.1's RenderPlayerEvent: posted before and after each player is drawn. */
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class RenderPlayerEvent extends Event {
    private final Player player;
    private final float partialTick;

    protected RenderPlayerEvent(Player player, float partialTick) {
        this.player = player;
        this.partialTick = partialTick;
    }

    public Player getEntity() {
        return player;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /**
     * Unlike NeoForge, whose Pre can be canceled to skip drawing the player, this stub's Pre
     * cannot.
     */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick) {
            super(player, partialTick);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, float partialTick) {
            super(player, partialTick);
        }
    }
}

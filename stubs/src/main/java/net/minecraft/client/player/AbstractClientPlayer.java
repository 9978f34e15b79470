/* Stand-in for Minecraft 1.21.1's AbstractClientPlayer: any player the client draws. */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
}

/*
 * The few calls whose form differs between Minecraft versions, so the compat code above them stays
 * the same. This is the 1.21.1 form.
 */
package net.synenor.animationcompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class Platform {
    public static final String MOD_ID = "synenor_animationcompat";

    private Platform() {
    }

    /** An id in this mod's namespace. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** The selected hot-bar stack. */
    public static ItemStack selectedInventoryStack(Inventory inventory) {
        return inventory.getSelected();
    }
}

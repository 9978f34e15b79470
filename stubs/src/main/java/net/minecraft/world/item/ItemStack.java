/* Stand-in for Minecraft 1.21.1's ItemStack: a stack is told apart by identity, as the game's own are. */
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(UseAnim.NONE);

    private final UseAnim useAnimation;

    public ItemStack(UseAnim useAnimation) {
        this.useAnimation = useAnimation;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public UseAnim getUseAnimation() {
        return useAnimation;
    }
}

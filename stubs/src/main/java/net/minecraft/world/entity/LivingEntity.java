/* Stand-in for Minecraft 1.21.1's LivingEntity: body yaw, walk cycle, held and used items. */
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public boolean baby;
    public float attackAnim;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    private InteractionHand usedHand;

    public boolean isBaby() {
        return baby;
    }

    public float getAttackAnim(float partialTick) {
        return attackAnim;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    /** Starts using the item in the hand, or stops with null. */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    public boolean isUsingItem() {
        return usedHand != null;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public ItemStack getUseItem() {
        return usedHand == null ? ItemStack.EMPTY : getItemInHand(usedHand);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }
}

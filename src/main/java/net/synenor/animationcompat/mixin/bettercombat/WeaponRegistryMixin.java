/*
 * Injects at the head of Better Combat's WeaponRegistry.getAttributes. For the local player's held
 * stacks, it cancels the call with a null result. With require = 0, a missing target does not fail
 * the mixin. The checks run in order: the enabled flag and empty stack, the client thread and
 * player, the re-entry guard, hand identity, the wand skill, and finally the cast-state query.
 */
package net.synenor.animationcompat.mixin.bettercombat;

import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.Platform;
import net.synenor.api.SyneNorApi;
import net.synenor.api.SyneNorSkill;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides Better Combat weapon attributes for the local player's held stacks while a cast is running,
 * and always for main-hand wands with the Purple or Block Dominion skill.
 */
@Pseudo
@Mixin(targets = "net.bettercombat.logic.WeaponRegistry", remap = false)
abstract class WeaponRegistryMixin {
    /**
     * Set only around the cast-state query, so a nested getAttributes call made during that query
     * falls through to Better Combat unchanged.
     */
    @Unique
    private static boolean synenorCompat$checkingCast;

    @Inject(method = "getAttributes(Lnet/minecraft/world/item/ItemStack;)Lnet/bettercombat/api/WeaponAttributes;",
        at = @At("HEAD"), cancellable = true, require = 0)
    private static void synenorCompat$yieldCastInput(ItemStack stack,
        CallbackInfoReturnable<Object> result) {
        if (!ClientCompat.enabled(Integration.BETTER_COMBAT) || stack == null || stack.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // Calls from other threads are ignored, which keeps this static guard field in use on the
        // client thread only.
        if (client == null || !client.isSameThread() || client.player == null) {
            return;
        }
        // Re-entered while querying the cast state below.
        if (synenorCompat$checkingCast) {
            return;
        }
        // Only the local player's main-hand stack or off-hand slot (40) is affected.
        Inventory inventory = client.player.getInventory();
        // This compares identity, not item equality, so a copy of the held stack holding the same
        // item does not match.
        boolean mainHand = stack == Platform.selectedInventoryStack(inventory);
        if (!mainHand && stack != inventory.getItem(Inventory.SLOT_OFFHAND)) {
            return;
        }
        if (mainHand && SyneNorApi.isSyneNor(stack)) {
            SyneNorSkill skill = SyneNorApi.getSkill(stack);
            if (skill == SyneNorSkill.PURPLE || skill == SyneNorSkill.BLOCK_DOMINION) {
                result.setReturnValue(null);
                return;
            }
        }
        synenorCompat$checkingCast = true;
        try {
            if (SyneNorClientApi.getLocalPlayerCastState(0F).casting()) {
                result.setReturnValue(null);
            }
        } finally {
            synenorCompat$checkingCast = false;
        }
    }
}

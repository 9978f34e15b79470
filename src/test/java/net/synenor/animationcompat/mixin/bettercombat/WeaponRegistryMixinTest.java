/*
 * Calls the Better Combat weapon-registry mixin's head injection directly and checks when it
 * cancels the attributes lookup. HeadInjection.call runs synenorCompat$yieldCastInput with a
 * supplier for the normal result, "attributes", and a null return means the injection replaced it.
 * The tests cover the held stack while casting, purple and dominion wands, the off hand, stacks
 * that are not held, calls from another thread, and the reentry guard field.
 */
package net.synenor.animationcompat.mixin.bettercombat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.neoforged.fml.loading.HeadInjection;
import net.synenor.animationcompat.TestHost;
import net.synenor.api.SyneNorApi;
import net.synenor.api.SyneNorSkill;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WeaponRegistryMixinTest {
    private static LocalPlayer player;

    @BeforeAll
    static void start() throws ReflectiveOperationException {
        // All tests share this one player, so each test sets its own slots and cast state first.
        player = TestHost.start(Map.of(), "bettercombat");
    }

    private static Object attributes(ItemStack stack) {
        try {
            return HeadInjection.call(WeaponRegistryMixin.class.getName(), "synenorCompat$yieldCastInput",
                    () -> "attributes", stack);
        } catch (ReflectiveOperationException failure) {
            // A reflection failure is rethrown unchecked so the test fails instead of passing
            // silently.
            throw new AssertionError(failure);
        }
    }

    private static void casting(boolean casting) {
        // Passing false clears the cast state to null.
        SyneNorClientApi.setCastState(player, casting
                ? new EntityCastState(CastPose.CHARGING_GENERIC, true, false, SyneNorSkill.ATOMIC, 0) : null);
    }

    @Test
    void heldStacksHaveNoAttributesWhileCastingAndPurpleOrDominionWandsNever() {
        ItemStack wand = SyneNorApi.createWand(SyneNorSkill.ATOMIC);
        player.getInventory().setItem(0, wand);
        casting(false);
        assertEquals("attributes", attributes(wand));
        casting(true);
        // While casting, the wand held in slot 0 loses its attributes.
        assertNull(attributes(wand));
        casting(false);
        // Purple and dominion wands in slot 0 give null even when not casting.
        for (SyneNorSkill skill : new SyneNorSkill[]{SyneNorSkill.PURPLE, SyneNorSkill.BLOCK_DOMINION}) {
            player.getInventory().setItem(0, SyneNorApi.createWand(skill));
            assertNull(attributes(player.getInventory().getItem(0)));
        }
    }

    @Test
    void offHandCountsButCopiesOtherThreadsAndReentryPassThrough() throws Exception {
        ItemStack sword = new ItemStack(UseAnim.BLOCK);
        ItemStack purple = SyneNorApi.createWand(SyneNorSkill.PURPLE);
        player.getInventory().setItem(0, sword);
        player.getInventory().setItem(Inventory.SLOT_OFFHAND, purple);
        casting(false);
        // Unlike in slot 0, a purple wand in the off hand keeps its attributes until casting
        // starts.
        assertEquals("attributes", attributes(purple));
        casting(true);
        assertNull(attributes(purple));
        // An equal but separate stack passes through, so only the very stacks the player holds are
        // matched.
        assertEquals("attributes", attributes(new ItemStack(UseAnim.BLOCK)));
        // The same held sword queried from another thread passes through, even while casting.
        assertEquals("attributes", CompletableFuture.supplyAsync(() -> attributes(sword)).get());
        var guard = WeaponRegistryMixin.class.getDeclaredField("synenorCompat$checkingCast");
        guard.setAccessible(true);
        // With the guard set, the check is skipped as if it were reentered.
        guard.set(null, true);
        assertEquals("attributes", attributes(sword));
        // The guard must be cleared again, or every later call would pass through.
        guard.set(null, false);
        assertNull(attributes(sword));
    }
}

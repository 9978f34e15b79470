/*
 * Stand-in for the wand mod's API (net.synenor.api), written from this mod's calls: it knows the wand
 * stacks it made and the skill each carries.
 */
package net.synenor.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public final class SyneNorApi {
    private static final Map<ItemStack, SyneNorSkill> WANDS = Collections.synchronizedMap(new WeakHashMap<>());

    private SyneNorApi() {
    }

    /** Makes a wand stack with the given skill; a wand is drawn back like a bow while used. */
    public static ItemStack createWand(SyneNorSkill skill) {
        ItemStack wand = new ItemStack(UseAnim.BOW);
        WANDS.put(wand, skill);
        return wand;
    }

    public static boolean isSyneNor(ItemStack stack) {
        return WANDS.containsKey(stack);
    }

    public static SyneNorSkill getSkill(ItemStack stack) {
        return WANDS.get(stack);
    }
}

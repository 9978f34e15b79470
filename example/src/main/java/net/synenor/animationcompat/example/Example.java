/*
 * A short run of the mod with the stand-ins in stubs/ doing the hosts' part: NeoForge builds the mod
 * and renders two players frame by frame, Mixin calls the two handlers as its injections would,
 * Shoulder Surfing loads the plugin and asks about aiming, and First-person Model asks its handler.
 * The wand mod's stand-in is given a few cast states, and each job prints what the mod did.
 */
package net.synenor.animationcompat.example;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfing;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.HeadInjection;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.Platform;
import net.synenor.api.SyneNorApi;
import net.synenor.api.SyneNorSkill;
import net.synenor.api.client.SyneNorClientApi;
import net.synenor.api.client.SyneNorClientApi.CastPose;
import net.synenor.api.client.SyneNorClientApi.EntityCastState;

public final class Example {
    private static final String WEAPON_MIXIN = "net.synenor.animationcompat.mixin.bettercombat.WeaponRegistryMixin";
    private static final String CAMERA_MIXIN = "net.synenor.animationcompat.mixin.shouldersurfing.ShoulderSurfingMixin";

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft client = new Minecraft();
        LocalPlayer alex = new LocalPlayer();
        AbstractClientPlayer steve = new AbstractClientPlayer();
        client.player = alex;
        ItemStack wand = SyneNorApi.createWand(SyneNorSkill.ATOMIC);
        alex.getInventory().setItem(0, wand);

        ModLoader loader = new ModLoader(Set.of("bettercombat", "shouldersurfing", "player_animation_library",
                "playeranimator", "firstperson"));
        loader.construct(ClientCompat.class, Map.of());
        loader.clientSetup();
        System.out.println("1. start: on " + Set.of(Integration.values()).stream()
                .filter(ClientCompat::enabled).map(Enum::name).sorted().collect(Collectors.joining(", ")));

        System.out.println("2. Better Combat attributes of the held ATOMIC wand: idle "
                + attributes(wand) + ", casting " + withCast(alex, CastPose.CHARGING_GENERIC, () -> attributes(wand))
                + "; a held PURPLE wand, idle: " + purpleWand(alex));

        ShoulderSurfing shoulderSurfing = new ShoulderSurfing(true);
        SyneNorClientApi.setFlags(false, false, false);
        String free = camera(shoulderSurfing);
        boolean freeAim = shoulderSurfing.isAiming(alex);
        boolean freeBody = firstPersonPrevented();
        SyneNorClientApi.setFlags(true, true, true);
        System.out.println("3. Shoulder Surfing camera queries: " + free + " on their own, "
                + camera(shoulderSurfing) + " while the wand has the camera");
        System.out.println("4. Shoulder Surfing aiming: " + freeAim + " on its own, "
                + shoulderSurfing.isAiming(alex) + " with the wand's third-person aim");

        SyneNorClientApi.setCastState(alex, new EntityCastState(CastPose.HOLDING_WAND, false, false, SyneNorSkill.ATOMIC, 0));
        SyneNorClientApi.setCastState(steve, new EntityCastState(CastPose.CHARGING_GENERIC, true, false, null, 0));
        for (int frame = 0; frame < 3; frame++) {
            ModLoader.renderPlayer(alex, 0.5F);
            ModLoader.renderPlayer(steve, 0.5F);
        }
        System.out.println("5. PAL hold layer of Alex (HOLDING_WAND) active: " + palLayer(alex, "wand_hold")
                + ", cast layer: " + palLayer(alex, "wand_cast") + "; wand pose suppressed: " + suppressed(alex));
        System.out.println("6. PlayerAnimator stacks: Alex " + stack(alex) + ", Steve (CHARGING_GENERIC) " + stack(steve)
                + "; Steve's wand pose suppressed: " + suppressed(steve));
        System.out.println("7. First-person body hidden: " + freeBody + " on its own, "
                + firstPersonPrevented() + " when the wand asks");
    }

    private static Object attributes(ItemStack stack) {
        try {
            return HeadInjection.call(WEAPON_MIXIN, "synenorCompat$yieldCastInput", () -> "attributes", stack);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException(failure);
        }
    }

    private static Object withCast(LocalPlayer player, CastPose pose, java.util.function.Supplier<Object> during) {
        SyneNorClientApi.setCastState(player, new EntityCastState(pose, true, false, SyneNorSkill.ATOMIC, 0));
        Object result = during.get();
        SyneNorClientApi.setCastState(player, null);
        return result;
    }

    private static Object purpleWand(LocalPlayer player) {
        ItemStack held = player.getInventory().getItem(0);
        player.getInventory().setItem(0, SyneNorApi.createWand(SyneNorSkill.PURPLE));
        Object result = attributes(player.getInventory().getItem(0));
        player.getInventory().setItem(0, held);
        return result;
    }

    private static String camera(ShoulderSurfing shoulderSurfing) throws ReflectiveOperationException {
        return HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isShoulderSurfing)
                + "/" + HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isLookFollowingCrosshairTarget)
                + "/" + HeadInjection.call(CAMERA_MIXIN, "synenorCompat$yieldCamera", shoulderSurfing::isTemporaryFirstPerson);
    }

    private static boolean firstPersonPrevented() {
        return FirstPersonAPI.getActivationHandlers().stream().anyMatch(ActivationHandler::preventFirstperson);
    }

    private static boolean palLayer(AbstractClientPlayer player, String layer) {
        return com.zigythebird.playeranim.api.PlayerAnimationAccess.getPlayerAnimationLayer(player, Platform.id(layer)).isActive();
    }

    private static boolean suppressed(AbstractClientPlayer player) {
        return SyneNorClientApi.isPoseSuppressed(player, SyneNorClientApi.getEntityCastState(player, 0.5F));
    }

    private static String stack(AbstractClientPlayer player) {
        return dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess.getPlayerAnimLayer(player).getLayers().stream()
                .map(layer -> layer.priority() + " playing "
                        + (((ModifierLayer<?>) layer.animation()).getAnimation() instanceof KeyframeAnimationPlayer clip
                        ? clip.getClip().name() : "nothing"))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}

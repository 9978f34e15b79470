/*
 * The mod's start on the client. It registers the client config, installs each integration whose
 * mod is loaded on client setup, runs the integrations' frame hooks before each player is
 * rendered, and has YSM put back the bones it posed after the render. An integration is on while
 * its mod is loaded, until disable turns it off for the rest of the run with one warning. An
 * install or hook that throws disables its own integration alone.
 */
package net.synenor.animationcompat;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.synenor.animationcompat.compat.emf.EmfCompat;
import net.synenor.animationcompat.compat.firstperson.FirstPersonCompat;
import net.synenor.animationcompat.compat.playeranimationlibrary.PlayerAnimationLibraryCompat;
import net.synenor.animationcompat.compat.playeranimator.PlayerAnimatorCompat;
import net.synenor.animationcompat.compat.ysm.YsmCompat;

@Mod(value = Platform.MOD_ID, dist = Dist.CLIENT)
public final class ClientCompat {
    public static final Logger LOGGER = LoggerFactory.getLogger(Platform.MOD_ID);

    private static final ModConfigSpec.Builder CONFIG = new ModConfigSpec.Builder();
    /** Lets YSM's built-in renderer pose the arm chains of custom rigs, not only the default rig. */
    private static final ModConfigSpec.BooleanValue YSM_CUSTOM_ARMS = CONFIG.define("ysmCustomArms", false);
    private static final ModConfigSpec CONFIG_SPEC = CONFIG.build();

    private static final Set<Integration> DISABLED = ConcurrentHashMap.newKeySet();
    private static final List<Map.Entry<Integration, FrameHook>> FRAME_HOOKS = new CopyOnWriteArrayList<>();

    public ClientCompat(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, CONFIG_SPEC);
        modBus.addListener(FMLClientSetupEvent.class, event -> installAll());
        NeoForge.EVENT_BUS.addListener(RenderPlayerEvent.Pre.class, event -> {
            if (event.getEntity() instanceof AbstractClientPlayer player) {
                runFrameHooks(player, event.getPartialTick());
            }
        });
        NeoForge.EVENT_BUS.addListener(RenderPlayerEvent.Post.class,
                event -> YsmCompat.restoreBuiltinPose(YsmCompat.activeModel(event.getEntity())));
    }

    /**
     * Each install is named in a lambda, so an integration's classes load only when its mod is
     * loaded. Better Combat and Shoulder Surfing are joined by their mixins and plugin alone.
     */
    private static void installAll() {
        install(Integration.PLAYER_ANIMATION_LIBRARY, () -> PlayerAnimationLibraryCompat.install());
        install(Integration.PLAYER_ANIMATOR, () -> PlayerAnimatorCompat.install());
        install(Integration.FIRST_PERSON, () -> FirstPersonCompat.install());
        install(Integration.EMF, () -> EmfCompat.install());
        install(Integration.YSM, () -> YsmCompat.install(YSM_CUSTOM_ARMS.get()));
    }

    private static void install(Integration integration, Installer installer) {
        if (!enabled(integration)) {
            return;
        }
        try {
            installer.install();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
            disable(integration, failure);
        }
    }

    /** Whether the integration's mod is loaded and the integration was not disabled. */
    public static boolean enabled(Integration integration) {
        return !DISABLED.contains(integration) && ModList.get().isLoaded(integration.modId);
    }

    /** Turns the integration off for the rest of the run; only the first failure is logged. */
    public static void disable(Integration integration, Throwable failure) {
        if (DISABLED.add(integration)) {
            LOGGER.warn("Disabled the " + integration.modId + " integration after a failure", failure);
        }
    }

    /** Runs the hook for each rendered client player, each frame, while the integration is on. */
    public static void addFrameHook(Integration integration, FrameHook hook) {
        FRAME_HOOKS.add(Map.entry(integration, hook));
    }

    static void runFrameHooks(AbstractClientPlayer player, float partialTick) {
        for (Map.Entry<Integration, FrameHook> hook : FRAME_HOOKS) {
            if (!enabled(hook.getKey())) {
                continue;
            }
            try {
                hook.getValue().run(player, partialTick);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
                disable(hook.getKey(), failure);
            }
        }
    }

    @FunctionalInterface
    private interface Installer {
        void install() throws ReflectiveOperationException;
    }

    @FunctionalInterface
    public interface FrameHook {
        void run(AbstractClientPlayer player, float partialTick) throws ReflectiveOperationException;
    }
}

/*
 * Keeps which integrations are on and runs their per-frame hooks. An integration is on while its
 * mod is loaded, until disable turns it off for the rest of the run with one warning. A hook that
 * throws disables its own integration alone.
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
import net.neoforged.fml.ModList;

public final class ClientCompat {
    public static final Logger LOGGER = LoggerFactory.getLogger(Platform.MOD_ID);

    private static final Set<Integration> DISABLED = ConcurrentHashMap.newKeySet();
    private static final List<Map.Entry<Integration, FrameHook>> FRAME_HOOKS = new CopyOnWriteArrayList<>();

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
    public interface FrameHook {
        void run(AbstractClientPlayer player, float partialTick) throws ReflectiveOperationException;
    }
}

/*
 * Stand-in for NeoForge 21.1's loader and player renderer: it builds each client @Mod class with its
 * own mod bus and container, loads the client config into what the mod registered, posts client
 * setup, and posts RenderPlayerEvent before and after each player is drawn.
 */
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private final List<IEventBus> modBuses = new ArrayList<>();

    /** The mod ids found, which ModList then answers for. */
    public ModLoader(Set<String> loadedModIds) {
        ModList.load(loadedModIds);
    }

    /** Builds a client mod, then loads its client config from the given values by path. */
    public void construct(Class<?> modClass, Map<String, Boolean> clientConfig) throws ReflectiveOperationException {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null || !List.of(mod.dist()).contains(Dist.CLIENT)) {
            throw new IllegalArgumentException(modClass + " is not a client @Mod");
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        if (container.getConfig(ModConfig.Type.CLIENT) != null) {
            container.getConfig(ModConfig.Type.CLIENT).load(clientConfig);
        }
        modBuses.add(modBus);
    }

    public void clientSetup() {
        modBuses.forEach(bus -> bus.post(new FMLClientSetupEvent()));
    }

    public static void renderPlayer(Player player, float partialTick) {
        renderPlayer(player, partialTick, () -> { });
    }

    /** Posts the render events around the drawing itself. */
    public static void renderPlayer(Player player, float partialTick, Runnable draw) {
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick));
        draw.run();
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick));
    }
}

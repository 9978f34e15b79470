package net.synenor.animationcompat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModLoader;

/** Starts the mod as NeoForge does, with the given mods loaded; each test class runs in its own JVM. */
public final class TestHost {
    private TestHost() {
    }

    /** Returns the local player of a new client. */
    public static LocalPlayer start(Map<String, Boolean> clientConfig, String... modIds) throws ReflectiveOperationException {
        Minecraft client = new Minecraft();
        client.player = new LocalPlayer();
        ModLoader loader = new ModLoader(Set.of(modIds));
        loader.construct(ClientCompat.class, clientConfig);
        loader.clientSetup();
        return client.player;
    }

    /** What the mod logged while the action ran. */
    public static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}

/*
 * Stand-in for Shoulder Surfing 5's client core: it loads the plugins that shouldersurfing_plugin.json
 * files name, asks their handlers whether an entity aims, and answers the camera queries that this
 * mod's mixin targets from whether the shoulder camera is on.
 */
package com.github.exopandora.shouldersurfing.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.exopandora.shouldersurfing.api.client.event.ComputePlayerAimStateEvent;
import com.github.exopandora.shouldersurfing.api.client.event.ComputePlayerAimStateEventHandler;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;

import net.minecraft.world.entity.LivingEntity;

public class ShoulderSurfing {
    private static final Pattern ENTRYPOINTS = Pattern.compile("\"entrypoints\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");

    private final List<ComputePlayerAimStateEventHandler> aimHandlers = new ArrayList<>();
    private final boolean shoulderCamera;

    public ShoulderSurfing(boolean shoulderCamera) throws IOException, ReflectiveOperationException {
        this.shoulderCamera = shoulderCamera;
        for (URL file : Collections.list(ShoulderSurfing.class.getClassLoader().getResources("shouldersurfing_plugin.json"))) {
            String json;
            try (InputStream in = file.openStream()) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher entrypoints = ENTRYPOINTS.matcher(json);
            for (Matcher name = NAME.matcher(entrypoints.find() ? entrypoints.group(1) : ""); name.find(); ) {
                ((IShoulderSurfingPlugin) Class.forName(name.group(1)).getConstructor().newInstance())
                        .register(aimHandlers::add);
            }
        }
    }

    public boolean isAiming(LivingEntity entity) {
        ComputePlayerAimStateEvent event = new ComputePlayerAimStateEvent(entity, false);
        aimHandlers.forEach(handler -> handler.handle(event));
        return event.getResult();
    }

    public boolean isShoulderSurfing() {
        return shoulderCamera;
    }

    /**
     * This method and isTemporaryFirstPerson just return the flag given to the constructor; in
     * Shoulder Surfing they are worked out from the camera's current state, so they can differ
     * from isShoulderSurfing.
     */
    public boolean isLookFollowingCrosshairTarget() {
        return shoulderCamera;
    }

    public boolean isTemporaryFirstPerson() {
        return shoulderCamera;
    }
}

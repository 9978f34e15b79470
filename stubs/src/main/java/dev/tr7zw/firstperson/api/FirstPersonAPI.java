/* Stand-in for First-person Model's API: files each player handler by the handler types it implements. */
package dev.tr7zw.firstperson.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirstPersonAPI {
    private static final List<ActivationHandler> ACTIVATION_HANDLERS = new CopyOnWriteArrayList<>();

    private FirstPersonAPI() {
    }

    public static void registerPlayerHandler(Object handler) {
        if (handler instanceof ActivationHandler activation) ACTIVATION_HANDLERS.add(activation);
    }

    public static List<ActivationHandler> getActivationHandlers() {
        return ACTIVATION_HANDLERS;
    }
}

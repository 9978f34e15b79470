/* Stand-in for Yes Steve Model's main class: whether its model runtime is available. */
package com.elfmcys.yesstevemodel;

public final class YesSteveModel {
    private static volatile boolean available = true;

    private YesSteveModel() {
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void setAvailable(boolean available) {
        YesSteveModel.available = available;
    }
}

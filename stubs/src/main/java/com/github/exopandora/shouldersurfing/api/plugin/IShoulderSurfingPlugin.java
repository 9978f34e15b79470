/* Stand-in for Shoulder Surfing 5's plugin entry point, named in shouldersurfing_plugin.json. */
package com.github.exopandora.shouldersurfing.api.plugin;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;

public interface IShoulderSurfingPlugin {
    void register(IEventBus bus);
}

/* Stand-in for Shoulder Surfing 5's plugin event bus. */
package com.github.exopandora.shouldersurfing.api.event;

import com.github.exopandora.shouldersurfing.api.client.event.ComputePlayerAimStateEventHandler;

public interface IEventBus {
    void register(ComputePlayerAimStateEventHandler handler);
}

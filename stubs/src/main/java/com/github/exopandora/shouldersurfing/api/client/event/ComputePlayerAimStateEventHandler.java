/* Stand-in for Shoulder Surfing 5's handler of the aim-state event. */
package com.github.exopandora.shouldersurfing.api.client.event;

@FunctionalInterface
public interface ComputePlayerAimStateEventHandler {
    void handle(ComputePlayerAimStateEvent event);
}

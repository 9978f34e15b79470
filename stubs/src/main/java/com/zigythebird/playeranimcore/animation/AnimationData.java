/* Stand-in for Player Animation Library 1.1's AnimationData: the frame a state handler is asked about. */
package com.zigythebird.playeranimcore.animation;

public record AnimationData(float partialTick) {
}

/* Stand-in for Player Animation Library 1.1's IAnimation: a layer that may be playing. */
package com.zigythebird.playeranimcore.animation.layered;

public interface IAnimation {
    boolean isActive();
}

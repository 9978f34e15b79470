/* Stand-in for Player Animation Library 1.1's PlayState: what a state handler answers. */
package com.zigythebird.playeranimcore.enums;

public enum PlayState {
    CONTINUE, STOP
}

/* Stand-in for PlayerAnimator 2.0's IAnimation: a layer that may be playing. */
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();
}

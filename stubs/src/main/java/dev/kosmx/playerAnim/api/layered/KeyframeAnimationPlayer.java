/* Stand-in for PlayerAnimator 2.0's KeyframeAnimationPlayer: plays one clip, which this stand-in never ends. */
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation clip;

    public KeyframeAnimationPlayer(KeyframeAnimation clip) {
        this.clip = clip;
    }

    public KeyframeAnimation getClip() {
        return clip;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}

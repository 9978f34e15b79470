/*
 * Stand-in for Player Animation Library 1.1's AnimationController: a triggered animation plays
 * whatever the state handler answers; without one, the handler's answer says whether it plays.
 */
package com.zigythebird.playeranimcore.animation;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.enums.PlayState;

public abstract class AnimationController implements IAnimation {
    private final AnimationStateHandler stateHandler;
    private Object animation;
    protected Object triggeredAnimation;

    protected AnimationController(AnimationStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override
    public boolean isActive() {
        return triggeredAnimation != null || animation != null
                && stateHandler.handle(this, new AnimationData(0.0F), next -> animation = next) == PlayState.CONTINUE;
    }

    public void stop() {
        animation = null;
    }

    public boolean stopTriggeredAnimation() {
        boolean playing = triggeredAnimation != null;
        triggeredAnimation = null;
        return playing;
    }

    @FunctionalInterface
    public interface AnimationStateHandler {
        PlayState handle(AnimationController controller, AnimationData state, AnimationSetter setter);
    }

    @FunctionalInterface
    public interface AnimationSetter {
        void setAnimation(Object animation);
    }
}

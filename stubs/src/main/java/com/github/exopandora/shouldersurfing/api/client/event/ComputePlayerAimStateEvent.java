/* Stand-in for Shoulder Surfing 5's aim-state event: whether an entity counts as aiming. */
package com.github.exopandora.shouldersurfing.api.client.event;

import net.minecraft.world.entity.LivingEntity;

public final class ComputePlayerAimStateEvent {
    private final LivingEntity entity;
    private boolean result;

    public ComputePlayerAimStateEvent(LivingEntity entity, boolean result) {
        this.entity = entity;
        this.result = result;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}

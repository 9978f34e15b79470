/*
 * Stand-in for Yes Steve Model's entity model: the model an entity is drawn with, its enabled and
 * ready checks, and the Molang variables that evaluating an assignment sets on it.
 */
package com.elfmcys.yesstevemodel;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public class OoOO0o0O00o00OoOO0OO0OOo {
    static final Map<Entity, OoOO0o0O00o00OoOO0OO0OOo> MODELS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, Double> variables = new ConcurrentHashMap<>();
    private volatile boolean released;

    /** The model drawing the entity, if any. */
    public static Optional<OoOO0o0O00o00OoOO0OO0OOo> oOoo00O0o0oO0o0oO00OO0O0(Entity entity) {
        return Optional.ofNullable(MODELS.get(entity));
    }

    /** Enabled until released. */
    public boolean OoO0ooo0Ooo0Oo0oooo00ooo() {
        return !released;
    }

    /** Ready to draw: not released. */
    public boolean OOO0oooOOo00OOooo0OooOOo() {
        return !released;
    }

    /** Evaluates the assignment on this model; problems go to the consumer. */
    public void oOo0OO0O0o000OO0O000oo0o(OoOOo0O0o0Oo0oOOOO0oO0oO.Assignment expression, boolean molangVariables,
                                         boolean strict, Consumer<String> problems) {
        checkLive();
        variables.put(expression.variable(), expression.value());
    }

    public Double variable(String name) {
        return variables.get(name);
    }

    /** Frees the model; using it afterwards fails, as YSM's freed native models do. */
    public void release() {
        released = true;
    }

    protected void checkLive() {
        if (released) {
            throw new IllegalStateException("YSM model used after release");
        }
    }
}

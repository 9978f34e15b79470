/*
 * Stand-in for Entity Model Features' animation API: it takes conditions until it has loaded its
 * models and refuses them after, and asks them for an entity each frame, as EMF does.
 */
package traben.entity_model_features;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class EMFAnimationApi {
    private static final List<Function<Object, Boolean>> VANILLA_MODEL = new CopyOnWriteArrayList<>();
    private static final List<Function<Object, Boolean>> PAUSE = new CopyOnWriteArrayList<>();
    private static volatile boolean modelsLoaded;

    private EMFAnimationApi() {
    }

    public static boolean registerVanillaModelCondition(Function<Object, Boolean> condition) {
        return !modelsLoaded && VANILLA_MODEL.add(condition);
    }

    public static boolean registerPauseCondition(Function<Object, Boolean> condition) {
        return !modelsLoaded && PAUSE.add(condition);
    }

    public static void loadModels() {
        modelsLoaded = true;
    }

    /** Whether EMF draws the vanilla model for the entity this frame. */
    public static boolean usesVanillaModel(Object entity) {
        return VANILLA_MODEL.stream().anyMatch(condition -> condition.apply(entity));
    }

    /** Whether EMF pauses its animations for the entity this frame. */
    public static boolean isPaused(Object entity) {
        return PAUSE.stream().anyMatch(condition -> condition.apply(entity));
    }
}

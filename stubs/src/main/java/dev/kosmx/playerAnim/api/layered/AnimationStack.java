/* Stand-in for PlayerAnimator 2.0's AnimationStack: a player's layers ordered by priority. */
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Only tracks layers; PlayerAnimator's stack also ticks them and blends their poses.
 */
public class AnimationStack implements IAnimation {
    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation animation) {
        layers.add(new Layer(priority, animation));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    public boolean removeLayer(IAnimation animation) {
        return layers.removeIf(layer -> layer.animation() == animation);
    }

    public List<Layer> getLayers() {
        return List.copyOf(layers);
    }

    @Override
    public boolean isActive() {
        return layers.stream().anyMatch(layer -> layer.animation().isActive());
    }

    public record Layer(int priority, IAnimation animation) {
    }
}

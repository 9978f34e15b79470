/*
 * Drives one PlayerAnimator layer per player to play god-wand cast clips, and tells the wand's own
 * pose code when to step aside. install builds a single instance, then registers a pose suppressor
 * and a per-frame hook that share the layers map. Each frame, update picks a pose and creates the
 * player's Layer on first use. When the priority changes it moves the layer in the player's
 * animation stack, and when the pose changes it swaps in the keyframe clip. With Better Combat on,
 * the suppressor checks that same map, so it only hides the native pose while this layer is
 * actually showing the selected pose.
 */
package net.synenor.animationcompat.compat.playeranimator;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.Map;
import java.util.WeakHashMap;

import net.synenor.animationcompat.CastClips;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.Platform;
import net.synenor.animationcompat.compat.emf.EmfCompat;
import net.synenor.animationcompat.compat.ysm.YsmCompat;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.player.AbstractClientPlayer;

public final class PlayerAnimatorCompat {
    private static final Integration MOD = Integration.PLAYER_ANIMATOR;

    // Layer priority used for cast poses.
    private static final int CAST_PRIORITY = 5000;

    // Layer priority used for the wand hold pose while Better Combat is enabled.
    private static final int COMBAT_HOLD_PRIORITY = 1_000;

    /**
     * Weak keys let a player's entry disappear once the player object is unreachable; only update
     * ever adds entries.
     */
    private final Map<AbstractClientPlayer, Layer> layers = new WeakHashMap<>();

    private PlayerAnimatorCompat() {}

    public static void install() {
        PlayerAnimatorCompat compat = new PlayerAnimatorCompat();
        SyneNorClientApi.registerPoseSuppressor((entity, state) -> {
            // Returns false without touching PlayerAnimator when the integration is off, YSM is
            // sampling the vanilla pose, or the entity is not a client player.
            if (!ClientCompat.enabled(MOD)
                    || YsmCompat.isSamplingVanillaPose(entity)
                    || !(entity instanceof AbstractClientPlayer player)) return false;
            try {
                return compat.shouldSuppressPose(player, state);
            } catch (RuntimeException | LinkageError e) {
                ClientCompat.disable(MOD, e);
                return false;
            }
        });
        ClientCompat.addFrameHook(MOD, compat::update);
    }

    private boolean shouldSuppressPose(AbstractClientPlayer player,
                                       SyneNorClientApi.EntityCastState state) {
        if (EmfCompat.usesNativePose(state)) return false;
        // Without Better Combat, any active animation in the player's stack counts, not only this
        // class's layer.
        if (!ClientCompat.enabled(Integration.BETTER_COMBAT))
            return !CastClips.usesNativeFugaChargePose(state)
                    && PlayerAnimationAccess.getPlayerAnimLayer(player).isActive();

        // Suppresses only once update has already switched this player's layer to the same pose
        // and it is playing; on a frame where no layer exists yet, the native pose still renders.
        SyneNorClientApi.CastPose pose = PlayerAnimatorPose.select(state, true);
        Layer layer = layers.get(player);
        return pose != SyneNorClientApi.CastPose.NONE
                && layer != null
                && layer.pose == pose
                && layer.animation.isActive();
    }

    private void update(AbstractClientPlayer player, float partialTick) {
        SyneNorClientApi.EntityCastState cast =
                SyneNorClientApi.getEntityCastState(player, partialTick);
        boolean betterCombat = ClientCompat.enabled(Integration.BETTER_COMBAT);

        // An EMF native pose or an active YSM model forces NONE, which clears the clip below.
        SyneNorClientApi.CastPose pose = EmfCompat.usesNativePose(cast)
                || YsmCompat.isModelActive(player)
                ? SyneNorClientApi.CastPose.NONE
                : PlayerAnimatorPose.select(cast, betterCombat);

        Layer layer = layers.get(player);
        // Players who never get a cast pose never receive a Layer or a stack entry.
        if (pose == SyneNorClientApi.CastPose.NONE && layer == null) return;
        if (layer == null) {
            layer = new Layer();
            layers.put(player, layer);
        }
        // Comparing against the last applied pose means the clip is rebuilt only on a change, so
        // selecting the same pose each frame does not restart it.
        if (layer.pose == pose) return;

        layer.pose = pose;
        // For NONE the layer stays registered at its old priority; only its animation is cleared
        // below.
        if (pose != SyneNorClientApi.CastPose.NONE) {
            // HOLDING_WAND with Better Combat gives 1000 and every other pose gives 5000. Because
            // priority starts at -1, the first real pose always registers the layer.
            int priority = pose == SyneNorClientApi.CastPose.HOLDING_WAND && betterCombat
                    ? COMBAT_HOLD_PRIORITY : CAST_PRIORITY;
            // Re-register the layer in the player's stack when its priority changes.
            if (layer.priority != priority) {
                AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
                // Removing before adding keeps the same ModifierLayer from sitting in the stack
                // twice.
                stack.removeLayer(layer.animation);
                stack.addAnimLayer(priority, layer.animation);
                layer.priority = priority;
            }
        }

        String path = CastClips.path(pose);
        // A null path, such as for NONE, leaves the layer registered but empty.
        if (path == null) {
            layer.animation.setAnimation(null);
            return;
        }
        Object asset = PlayerAnimationRegistry.getAnimation(Platform.id(path));
        // Any result that is not a KeyframeAnimation counts as missing, and the warning repeats
        // each time the pose changes to that clip.
        if (asset instanceof KeyframeAnimation clip) {
            layer.animation.setAnimation(new KeyframeAnimationPlayer(clip));
        } else {
            layer.animation.setAnimation(null);
            ClientCompat.LOGGER.warn("Missing PlayerAnimator cast clip {}", path);
        }
    }

    /**
     * Per-player state: the ModifierLayer kept in the stack, the pose last applied, and the
     * priority it is registered at, where -1 means not yet added.
     */
    private static final class Layer {
        final ModifierLayer<IAnimation> animation = new ModifierLayer<>();
        SyneNorClientApi.CastPose pose = SyneNorClientApi.CastPose.NONE;
        int priority = -1;
    }
}

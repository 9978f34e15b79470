/*
 * Registers PAL controller factories for a hold layer and a cast layer, then keeps both in step
 * with God Wand through a per-frame hook. The hook picks a pose with PalCastPose, sends
 * HOLDING_WAND to the hold layer and any other pose to the cast layer, and sends NONE to the layer
 * not in use. A pose suppressor tells God Wand to drop its own pose only once the matching layer
 * is active with that same pose. Until then, God Wand keeps posing the player itself.
 */
package net.synenor.animationcompat.compat.playeranimationlibrary;

import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranim.api.PlayerAnimationFactory;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.enums.PlayState;

import net.synenor.animationcompat.CastClips;
import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.animationcompat.Platform;
import net.synenor.animationcompat.compat.ysm.YsmCompat;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Adds a hold layer and a cast layer to each client player.
 *
 * <p>Each layer stores only the last pose it triggered, so an animation is triggered only when the
 * pose changes. Failures while looking up a layer disable this integration.</p>
 */
public final class PlayerAnimationLibraryCompat {
    private static final Integration MOD = Integration.PLAYER_ANIMATION_LIBRARY;
    private static final ResourceLocation HOLD_LAYER = Platform.id("wand_hold");
    private static final ResourceLocation CAST_LAYER = Platform.id("wand_cast");

    private static final int HOLD_PRIORITY = 1000;
    private static final int CAST_PRIORITY = 5000;

    private PlayerAnimationLibraryCompat() {
    }

    public static void install() {
        PlayerAnimationFactory.FactoryHolder factory = PlayerAnimationFactory.ANIMATION_DATA_FACTORY;
        factory.registerFactory(HOLD_LAYER, HOLD_PRIORITY, PlayerAnimationLibraryCompat::createController);
        factory.registerFactory(CAST_LAYER, CAST_PRIORITY, PlayerAnimationLibraryCompat::createController);

        // The answer is true only when the layer chosen for the selected pose is a PoseController
        // whose stored pose matches it and which is active. A pose not yet pushed to its layer by
        // the frame hook, or YSM sampling the entity's pose, leaves this false.
        SyneNorClientApi.registerPoseSuppressor((entity, cast) -> {
            if (!ClientCompat.enabled(MOD) || YsmCompat.isSamplingVanillaPose(entity)
                || !(entity instanceof AbstractClientPlayer player)) {
                return false;
            }
            SyneNorClientApi.CastPose pose = PalCastPose.select(cast);
            if (pose == SyneNorClientApi.CastPose.NONE) {
                return false;
            }
            try {
                ResourceLocation id = pose == SyneNorClientApi.CastPose.HOLDING_WAND ? HOLD_LAYER : CAST_LAYER;
                IAnimation animation = PlayerAnimationAccess.getPlayerAnimationLayer(player, id);
                return animation instanceof PoseController layer
                    && layer.pose == pose && layer.isActive();
            } catch (RuntimeException | LinkageError failure) {
                ClientCompat.disable(MOD, failure);
                return false;
            }
        });

        ClientCompat.addFrameHook(MOD, PlayerAnimationLibraryCompat::update);
    }

    /**
     * The update and suppressor paths act only on PoseController layers.
     */
    private static PoseController createController(AbstractClientPlayer player) {
        return new PoseController(player);
    }

    /**
     * Both layers get a pose on every frame, so at most one of them holds a clip. With
     * HOLDING_WAND the hold layer gets it and the cast layer gets NONE. With CHARGING_GENERIC the
     * hold layer gets NONE and the cast layer gets CHARGING_GENERIC. With NONE, both layers get
     * NONE.
     */
    private static void update(AbstractClientPlayer player, float partialTick) {
        SyneNorClientApi.CastPose pose = PalCastPose.select(
            SyneNorClientApi.getEntityCastState(player, partialTick));
        boolean holding = pose == SyneNorClientApi.CastPose.HOLDING_WAND;

        if (PlayerAnimationAccess.getPlayerAnimationLayer(player, HOLD_LAYER)
            instanceof PoseController layer) {
            layer.update(holding ? pose : SyneNorClientApi.CastPose.NONE);
        }
        if (PlayerAnimationAccess.getPlayerAnimationLayer(player, CAST_LAYER)
            instanceof PoseController layer) {
            layer.update(holding ? SyneNorClientApi.CastPose.NONE : pose);
        }
    }

    /**
     * Stores the last pose it was told to play. Its state handler always returns PlayState.STOP.
     */
    private static final class PoseController extends PlayerAnimationController {
        private SyneNorClientApi.CastPose pose = SyneNorClientApi.CastPose.NONE;

        PoseController(AbstractClientPlayer player) {
            super(player, (controller, state, animation) -> PlayState.STOP);
        }


        @Override
        public boolean isActive() {
            // Disabling the integration makes every layer report inactive at once, even before its
            // next update call.
            return ClientCompat.enabled(MOD) && super.isActive();
        }

        /**
         * When the pose is unchanged, the method returns early, so a clip is triggered once per
         * change rather than on every frame. On a change, whatever was running is stopped first,
         * and a null clip path leaves the layer stopped.
         */
        void update(SyneNorClientApi.CastPose nextPose) {
            if (pose == nextPose) {
                return;
            }
            pose = nextPose;
            stopTriggeredAnimation();
            stop();
            String clip = CastClips.path(pose);
            if (clip != null) {
                triggerAnimation(Platform.id(clip));
            }
        }
    }
}

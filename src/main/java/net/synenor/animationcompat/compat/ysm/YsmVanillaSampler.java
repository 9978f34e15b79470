/*
 * Runs the vanilla player model's animation for one player and frame, then records the resulting
 * poses of its six main parts so they can be read without drawing anything. A single PlayerModel
 * is baked on first use and reused afterwards. Each sample resets the parts, copies the player's
 * state into the model, and calls prepareMobModel before setupAnim. Concurrent calls would
 * overwrite each other's state in the shared model.
 */
package net.synenor.animationcompat.compat.ysm;

import java.util.List;

import net.synenor.api.SyneNorApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

final class YsmVanillaSampler {
    /**
     * Baked lazily because it needs the client's entity models to be loaded; the false argument
     * selects the wide-arm model for every player.
     */
    private PlayerModel<AbstractClientPlayer> model;
    private List<ModelPart> joints;

    Snapshot sample(AbstractClientPlayer player, float partialTick) {
        if (model == null) {
            model = new PlayerModel<>(Minecraft.getInstance().getEntityModels()
                    .bakeLayer(ModelLayers.PLAYER), false);
            joints = List.of(model.body, model.head, model.leftArm,
                    model.rightArm, model.leftLeg, model.rightLeg);
        }
        // Restores each part's initial pose so nothing from the previous sample carries over into
        // this one.
        joints.forEach(ModelPart::resetPose);
        model.crouching = player.isCrouching();
        model.riding = player.isPassenger();
        model.young = player.isBaby();
        model.attackTime = player.getAttackAnim(partialTick);
        // Arm poses only distinguish an empty hand from a held item, apart from the bow override
        // below. Hands are mapped through the main arm, so a left-handed player's main hand drives
        // the left arm.
        model.leftArmPose = player.getItemInHand(handFor(player, HumanoidArm.LEFT)).isEmpty()
                ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        model.rightArmPose = player.getItemInHand(handFor(player, HumanoidArm.RIGHT)).isEmpty()
                ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        // The bow-drawing pose goes on whichever arm holds the item in use; the right arm takes it
        // whenever the used hand is not the left arm's hand.
        if (usesVanillaBow(player)) {
            if (player.getUsedItemHand() == handFor(player, HumanoidArm.LEFT)) model.leftArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
            else model.rightArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        }
        // Riding freezes the walk cycle, and the stride speed is capped at 1.
        float stride = model.riding ? 0.0F : Math.min(player.walkAnimation.speed(partialTick), 1.0F);
        float walk = model.riding ? 0.0F : player.walkAnimation.position(partialTick);
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        // Head yaw is made relative to the interpolated body yaw and wrapped to the -180 to 180
        // range. Example: a view of 350 with a body of 10 gives 340, which wraps to -20.
        float headYaw = Mth.wrapDegrees(player.getViewYRot(partialTick) - bodyYaw);
        model.prepareMobModel(player, walk, stride, partialTick);
        model.setupAnim(player, walk, stride, player.tickCount + partialTick, headYaw, player.getViewXRot(partialTick));
        return new Snapshot(model.body.storePose(), model.head.storePose(),
                model.leftArm.storePose(), model.rightArm.storePose(),
                model.leftLeg.storePose(), model.rightLeg.storePose());
    }

    /**
     * Only a god wand whose use animation is BOW counts, and only while it is actually being used.
     */
    static boolean usesVanillaBow(AbstractClientPlayer player) {
        ItemStack item = player.getUseItem();
        return player.isUsingItem() && SyneNorApi.isSyneNor(item)
                && item.getUseAnimation() == UseAnim.BOW;
    }

    private static InteractionHand handFor(AbstractClientPlayer player, HumanoidArm arm) {
        return player.getMainArm() == arm ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }

    record Snapshot(PartPose torso, PartPose head, PartPose leftArm, PartPose rightArm,
                    PartPose leftLeg, PartPose rightLeg) {
    }
}

/*
 * Stand-in for Minecraft 1.21.1's HumanoidModel: setupAnim turns the head to the view, swings arms and
 * legs with the walk cycle, raises both arms for a bow, then lets the wand mod pose the entity, as its
 * own hook into this method does.
 */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.synenor.api.client.SyneNorClientApi;

public class HumanoidModel<T extends LivingEntity> {
    private static final float DEGREES = (float) (Math.PI / 180.0D);
    private static final float HALF_PI = (float) (Math.PI / 2.0D);

    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart leftArm;
    public final ModelPart rightArm;
    public final ModelPart leftLeg;
    public final ModelPart rightLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;
    public boolean crouching;
    public boolean riding;
    public boolean young;
    public float attackTime;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        body = root.getChild("body");
        leftArm = root.getChild("left_arm");
        rightArm = root.getChild("right_arm");
        leftLeg = root.getChild("left_leg");
        rightLeg = root.getChild("right_leg");
    }

    public void prepareMobModel(T entity, float walk, float stride, float partialTick) {
    }

    public void setupAnim(T entity, float walk, float stride, float ageInTicks, float headYaw, float headPitch) {
        head.yRot = headYaw * DEGREES;
        head.xRot = headPitch * DEGREES;
        // One sine of walk times 0.6, scaled by stride, swings all four limbs. Minecraft uses
        // cosines of walk times 0.6662, with the arms at stride and the legs at 1.4 times stride.
        float swing = (float) Math.sin(walk * 0.6F) * stride;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = -swing;
        leftLeg.xRot = swing;
        // Crouching only tilts the body here. riding, young and attackTime are never read, though
        // Minecraft's setupAnim poses for all three.
        body.xRot = crouching ? 0.5F : 0.0F;
        boolean rightBow = rightArmPose == ArmPose.BOW_AND_ARROW;
        if (rightBow || leftArmPose == ArmPose.BOW_AND_ARROW) {
            rightArm.xRot = head.xRot - HALF_PI;
            leftArm.xRot = head.xRot - HALF_PI;
            rightArm.yRot = head.yRot - (rightBow ? 0.1F : 0.5F);
            leftArm.yRot = head.yRot + (rightBow ? 0.5F : 0.1F);
        }
        SyneNorClientApi.poseModel(this, entity);
    }

    public enum ArmPose {
        EMPTY, ITEM, BOW_AND_ARROW
    }
}

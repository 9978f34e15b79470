/*
 * Makes a YSM built-in renderer show a player's cast pose. It samples the vanilla humanoid pose
 * for that player and writes the result into the model's per-bone transform buffer, covering arms,
 * torso, head and legs; it later puts the overwritten values back. The constructor resolves all
 * reflective accessors once. apply reads the context's owner, frame, mesh and float buffer, reuses
 * or builds a cached Rig of bone indices, then builds parent rotations down bone chains and writes
 * local rotations for the parts that moved. Before the first write it saves the touched bones in
 * pendingRestore, and apply skips a context until restore has been called for it.
 */
package net.synenor.animationcompat.compat.ysm;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.synenor.animationcompat.CastClips;
import net.synenor.api.SyneNorSkill;
import net.synenor.api.client.SyneNorClientApi;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix3f;

final class YsmBuiltinRender {
    /**
     * Each bone takes 12 floats in the buffer. Slots 0 to 2 are read and written as x, y and z
     * rotation, and slots 3 to 5 are cleared as position offsets by resetPosition.
     */
    private static final int STRIDE = 12;
    /**
     * Only these first six floats of each bone are saved and restored, so the remaining slots of a
     * bone are never copied back.
     */
    private static final int ROTATION_AND_POSITION = 6;
    /**
     * Zero local rotation, used for forearms, hands, shins and feet so they simply follow their
     * posed parent bone.
     */
    private static final YsmPoseTransfer.Rotation NEUTRAL = new YsmPoseTransfer.Rotation(0.0F, 0.0F, 0.0F);
    private final YsmVanillaSampler sampler = new YsmVanillaSampler();
    /**
     * The key is the mesh object, held weakly, so a Rig is built once per mesh and its entry goes
     * away when that mesh is no longer referenced.
     */
    private final Map<Object, Rig> rigs = new WeakHashMap<>();
    /**
     * The key is the exact context object, not an equal one. An entry means the buffer has been
     * changed and is waiting for restore.
     */
    private final Map<Object, PoseRestore> pendingRestore = new IdentityHashMap<>();
    private final boolean customArmsEnabled;

    private final Method owner;
    private final Method modelId;
    private final Method state;
    private final Method mesh;
    private final Method transforms;
    private final Method bones;
    private final Method boneName;
    private final Method boneId;
    private final Method[] bindJointValues;
    private final Field leftHandPath;
    private final Field rightHandPath;
    private final Field headPath;

    /**
     * Resolves each name with public getMethod or getField. owner, model id and state come from
     * the context class; mesh and transforms from the state's return type; bones and the three
     * anchor-path fields from the mesh's return type. A missing member throws, so construction
     * fails as a whole. bindJointNames needs at least six entries, because findRig reads indices 0
     * to 5.
     */
    YsmBuiltinRender(
            Class<?> context,
            String ownerName,
            String modelIdName,
            String stateName,
            String meshName,
            String transformsName,
            String bonesName,
            String boneName,
            Class<?> boneType,
            String boneIdName,
            String[] bindJointNames,
            String leftHandPathName,
            String rightHandPathName,
            String headPathName,
            boolean customArmsEnabled
    ) throws ReflectiveOperationException {
        this.customArmsEnabled = customArmsEnabled;
        owner = context.getMethod(ownerName);
        modelId = context.getMethod(modelIdName);
        state = context.getMethod(stateName);
        mesh = state.getReturnType().getMethod(meshName);
        transforms = state.getReturnType().getMethod(transformsName);
        bones = mesh.getReturnType().getMethod(bonesName);
        this.boneName = boneType.getMethod(boneName);
        this.boneId = boneType.getMethod(boneIdName);
        this.bindJointValues = new Method[bindJointNames.length];
        for (int i = 0; i < bindJointNames.length; i++) {
            bindJointValues[i] = boneType.getMethod(bindJointNames[i]);
        }
        this.leftHandPath = mesh.getReturnType().getField(leftHandPathName);
        this.rightHandPath = mesh.getReturnType().getField(rightHandPathName);
        this.headPath = mesh.getReturnType().getField(headPathName);
    }

    void apply(YsmModelAccess access, Object context, float partialTick)
            throws ReflectiveOperationException {
        // Acts only when the context's owner is a client player and the context is that player's
        // active model, so other entities and inactive models are left alone.
        if (owner.invoke(context) instanceof AbstractClientPlayer player
                && access.activeModel(player) == context) {
            SyneNorClientApi.EntityCastState cast =
                    SyneNorClientApi.getEntityCastState(player, partialTick);
            // Returns when there is no cast pose, or when this context was already changed this
            // frame and not yet restored, so the saved snapshot is never overwritten with posed
            // values.
            if (cast.pose() == SyneNorClientApi.CastPose.NONE
                    || pendingRestore.containsKey(context)) {
                return;
            }
            boolean bow = YsmVanillaSampler.usesVanillaBow(player);
            // A plain wand-holding pose is left to the model unless the skill is PURPLE or the
            // player is using a vanilla bow.
            if (cast.pose() == SyneNorClientApi.CastPose.HOLDING_WAND
                    && cast.skill() != SyneNorSkill.PURPLE && !bow) {
                return;
            }
            Object frame = state.invoke(context);
            if (frame == null) {
                return;
            }
            Object geometry = mesh.invoke(frame);
            if (geometry == null) {
                return;
            }
            float[] buffer = (float[]) transforms.invoke(frame);
            Rig rig = rigs.get(geometry);
            if (rig == null) {
                rig = findRig(geometry);
                rigs.put(geometry, rig);
            }
            // The default-rig path is chosen when the bone layout matches the default rig or the
            // model id is exactly "default". Otherwise the custom arm-chain path is used.
            boolean defaultRig = rig.defaultCompatible()
                    || "default".equals(modelId.invoke(context));
            // The buffer must hold exactly 12 floats per bone. For example, 40 bones need 480
            // floats; any other length returns, which keeps every index * STRIDE write in range.
            if (buffer == null || buffer.length != rig.boneCount() * STRIDE) {
                return;
            }
            // Default rigs need both LeftArm and RightArm bones. Custom rigs need
            // customArmsEnabled and at least one resolved arm slot.
            if (defaultRig ? rig.index("LeftArm") < 0 || rig.index("RightArm") < 0
                    : !customArmsEnabled || rig.armSlots().length == 0) {
                return;
            }

            // The first sample keeps the pose suppressor in effect; the second bypasses it through
            // the thread-local flag. A part counts as moved when any rotation angle differs, and a
            // bow forces both arms.
            YsmVanillaSampler.Snapshot idle = sampler.sample(player, partialTick);
            YsmVanillaSampler.Snapshot pose = YsmCompat.sampleVanillaPose(sampler, player, partialTick);
            boolean left = bow || changed(idle.leftArm(), pose.leftArm());
            boolean right = bow || changed(idle.rightArm(), pose.rightArm());
            boolean torso = changed(idle.torso(), pose.torso());
            boolean head = changed(idle.head(), pose.head());
            boolean leftLeg = changed(idle.leftLeg(), pose.leftLeg());
            boolean rightLeg = changed(idle.rightLeg(), pose.rightLeg());
            if (!left && !right && !torso && !head && !leftLeg && !rightLeg) {
                // No sampled part moved: fall back to the parts each cast pose drives.
                switch (cast.pose()) {
                    case FUGA_DRAW, FUGA_FIRE, ATOMIC_CHARGE, ATOMIC_RELEASE,
                            SILENT_GATE_BUILD, SILENT_GATE_COMMAND,
                            SWORD_RAIN_BUILD, SWORD_RAIN_COMMAND ->
                            left = right = torso = head = true;
                    // One-armed poses drive only the main arm. For example, main arm LEFT gives
                    // left = true and right = false.
                    case BLUE_HOLD, RED_CHARGE, PURPLE_SHOT -> {
                        left = player.getMainArm() == HumanoidArm.LEFT;
                        right = !left;
                    }
                    case BLOCK_DOMINION_FLYING, BLOCK_DOMINION_VOLLEY ->
                            left = right = head = true;
                    // Returning here happens before any snapshot is taken, so nothing needs
                    // restoring.
                    default -> {
                        return;
                    }
                }
            }
            // A cast or bow stance later rewrites both legs on default rigs, even when the sampled
            // legs did not move.
            boolean castStance = cast.casting() || bow;
            // Custom rigs drive only the sides whose arm chain was found.
            if (!defaultRig) {
                left = left && rig.leftArm() != null;
                right = right && rig.rightArm() != null;
                if (!left && !right) {
                    return;
                }
            }

            // The snapshot is taken before the first write. Default rigs save every named writable
            // bone, and custom rigs save only their arm slots. Registering here also blocks
            // further apply calls until restore runs.
            pendingRestore.put(context, new PoseRestore(buffer,
                    defaultRig ? rig.writable() : rig.armSlots()));
            // trunk starts from identity and applies Root, MAllBody and AllBody in order, skipping
            // absent bones; upper then adds UpBody.
            Matrix3f trunk = defaultRig ? chain(rig, buffer, "Root", "MAllBody", "AllBody") : null;
            Matrix3f upper = defaultRig ? chain(trunk, rig, buffer, "UpBody") : null;
            if (defaultRig) {
                // UpperBody is written in its parent's local space first and then folded into
                // upper. That order makes arms and head relative to the newly posed torso.
                if (torso) {
                    write(rig, buffer, "UpperBody",
                            YsmPoseTransfer.localRotation(upper, rotation(pose.torso())));
                }
                rotate(upper, rig, buffer, "UpperBody");
            }

            if (left || right) {
                // Custom rigs build their own parent rotation inside arm, so shoulders is only
                // computed for default rigs.
                Matrix3f shoulders = defaultRig
                        ? chain(upper, rig, buffer, "Arm")
                        : null;
                // During FUGA_DRAW the ritual weight is one minus the bow blend at the current
                // age; every other pose uses 0.
                float ritual = cast.pose() == SyneNorClientApi.CastPose.FUGA_DRAW
                        ? 1.0F - CastClips.fugaBowBlend(cast.ageTicks()) : 0.0F;
                float leftYaw = pose.leftArm().yRot;
                float rightYaw = pose.rightArm().yRot;
                // The grip applies when the ATOMIC skill is active with the left arm yawed
                // positive and the right arm negative; both yaws are then refitted.
                boolean atomicGrip = cast.skill() == SyneNorSkill.ATOMIC
                        && leftYaw > 0.0F && rightYaw < 0.0F;
                // True when the hand holding the used item is on the left. For example, main arm
                // RIGHT while using OFF_HAND gives false == false, which is true.
                boolean gripLeft = (player.getUsedItemHand() == InteractionHand.MAIN_HAND)
                        == (player.getMainArm() == HumanoidArm.LEFT);
                if (atomicGrip) {
                    leftYaw = YsmPoseTransfer.fittedGripYaw(leftYaw);
                    rightYaw = YsmPoseTransfer.fittedGripYaw(rightYaw);
                }
                if (left) {
                    // On default rigs, SILENT_GATE_BUILD with a positive left yaw uses the
                    // dedicated shush pose instead of the generic arm transfer.
                    if (defaultRig && cast.pose()
                            == SyneNorClientApi.CastPose.SILENT_GATE_BUILD
                            && leftYaw > 0.0F) {
                        shush(rig, buffer, shoulders, pose.leftArm());
                    } else {
                        arm(rig, defaultRig ? null : rig.leftArm(), buffer, shoulders, "Left",
                                pose.leftArm(), YsmPoseTransfer.fugaRitualYaw(leftYaw, ritual),
                                atomicGrip && gripLeft);
                    }
                }
                if (right) {
                    arm(rig, defaultRig ? null : rig.rightArm(), buffer, shoulders, "Right",
                            pose.rightArm(), YsmPoseTransfer.fugaRitualYaw(rightYaw, ritual),
                            atomicGrip && !gripLeft);
                }
            }
            // Custom rigs stop after the arms; head, torso and legs are written only on default
            // rigs.
            if (!defaultRig) {
                return;
            }
            // The head is also rewritten when only the torso moved, so it is expressed under the
            // new UpperBody rotation through AllHead and MHead.
            if (head || torso) {
                Matrix3f neck = chain(upper, rig, buffer, "AllHead", "MHead");
                write(rig, buffer, "Head",
                        YsmPoseTransfer.localRotation(neck, rotation(pose.head())));
            }
            if (castStance || leftLeg || rightLeg) {
                // Hips are built from trunk, not upper, so the UpperBody rotation does not carry
                // into the legs.
                Matrix3f hips = chain(trunk, rig, buffer, "DownBody", "Leg");
                if (castStance || leftLeg) {
                    leg(rig, buffer, hips, "Left", pose.leftLeg());
                }
                if (castStance || rightLeg) {
                    leg(rig, buffer, hips, "Right", pose.rightLeg());
                }
            }
        }
    }

    /**
     * Removes and replays the snapshot for this context. It does nothing when apply wrote nothing,
     * and removing the entry lets the next apply run again.
     */
    void restore(Object context) {
        PoseRestore pose = pendingRestore.remove(context);
        if (pose != null) {
            pose.restore();
        }
    }

    /**
     * The list position of each bone becomes its buffer index. A repeated name keeps its last
     * position. Only names in YsmDefaultRig.JOINTS get bind values, read through the six
     * bindJointValues methods, and a repeated joint name rules out default compatibility.
     */
    private Rig findRig(Object geometry) throws ReflectiveOperationException {
        List<?> ordered = (List<?>) bones.invoke(geometry);
        Map<String, Integer> indices = new HashMap<>();
        Map<String, YsmDefaultRig.Joint> joints = new HashMap<>();
        Map<String, Integer> bindJointIds = new HashMap<>();
        Map<Integer, YsmArmChain.Bone> bonesById = new HashMap<>();
        boolean duplicateJoint = false;
        for (int i = 0; i < ordered.size(); i++) {
            Object bone = ordered.get(i);
            String name = (String) boneName.invoke(bone);
            int id = (Integer) boneId.invoke(bone);
            // Keyed by bone id, so the arm-chain lookup can turn anchor-path ids into names and
            // buffer positions.
            bonesById.put(id, new YsmArmChain.Bone(name, i));
            Integer previous = indices.put(name, i);
            if (name != null && YsmDefaultRig.JOINTS.containsKey(name)) {
                duplicateJoint |= previous != null;
                bindJointIds.put(name, id);
                joints.put(name, new YsmDefaultRig.Joint(
                        (Float) bindJointValues[0].invoke(bone),
                        (Float) bindJointValues[1].invoke(bone),
                        (Float) bindJointValues[2].invoke(bone),
                        (Float) bindJointValues[3].invoke(bone),
                        (Float) bindJointValues[4].invoke(bone),
                        (Float) bindJointValues[5].invoke(bone)));
            }
        }
        // Buffer positions of the listed bones that exist. Absent names are filtered out, so
        // PoseRestore never receives -1.
        int[] writable = List.of(
                "UpperBody", "Head",
                "LeftArm", "LeftForeArm", "LeftHand",
                "RightArm", "RightForeArm", "RightHand",
                "LeftLeg", "LeftLowerLeg", "LeftFoot",
                "RightLeg", "RightLowerLeg", "RightFoot")
                .stream().filter(indices::containsKey).mapToInt(indices::get).toArray();
        List<?> leftPath = (List<?>) leftHandPath.get(geometry);
        List<?> rightPath = (List<?>) rightHandPath.get(geometry);
        // Default compatibility needs no duplicate joints, matching bind values and matching hand
        // and head anchor paths.
        boolean defaultCompatible = !duplicateJoint && YsmDefaultRig.matches(joints)
                && YsmDefaultRig.matchesAnchorPaths(bindJointIds, leftPath, rightPath,
                        (List<?>) headPath.get(geometry));
        // Arm chains are searched only for non-default rigs. A side without a chain is null, and
        // apply then drops that side.
        YsmArmChain leftArm = defaultCompatible ? null
                : YsmArmChain.find("Left", leftPath, bonesById);
        YsmArmChain rightArm = defaultCompatible ? null
                : YsmArmChain.find("Right", rightPath, bonesById);
        int[] armSlots = YsmArmChain.writable(leftArm, rightArm);
        return new Rig(ordered.size(), indices, writable, defaultCompatible,
                leftArm, rightArm, armSlots);
    }

    /**
     * Compares angles with exact float equality, so any tiny difference counts as a change.
     */
    private static boolean changed(PartPose from, PartPose to) {
        return from.xRot != to.xRot || from.yRot != to.yRot || from.zRot != to.zRot;
    }

    private static Matrix3f rotation(PartPose part) {
        return YsmPoseTransfer.vanillaRotation(part.xRot, part.yRot, part.zRot);
    }

    /**
     * Writes the upper arm as the target rotation in shoulder-local space, sets the forearm to
     * neutral, and sets the hand either to neutral or to the part's own rotation relative to the
     * target. For custom chains, shoulders is rebuilt from identity by applying each parent bone's
     * current rotation, and the indices come from the chain instead of bone names.
     */
    private static void arm(Rig rig, YsmArmChain custom, float[] buffer, Matrix3f shoulders,
            String side, PartPose part, float yaw, boolean keepItemDirection) {
        int upper = rig.index(side + "Arm");
        int forearm = rig.index(side + "ForeArm");
        int hand = rig.index(side + "Hand");
        if (custom != null) {
            shoulders = new Matrix3f();
            for (int parent : custom.parents()) {
                rotate(shoulders, buffer, parent);
            }
            upper = custom.upper();
            forearm = custom.forearm();
            hand = custom.hand();
        }
        if (custom != null && hand < 0 && keepItemDirection) {
            // Without a hand bone, the arm itself keeps the item's unfitted yaw.
            yaw = part.yRot;
        }
        Matrix3f target = YsmPoseTransfer.vanillaRotation(part.xRot, yaw, part.zRot);
        // Indices below zero make write return early, so missing bones are skipped.
        write(buffer, upper, YsmPoseTransfer.localRotation(shoulders, target));
        write(buffer, forearm, NEUTRAL);
        write(buffer, hand, keepItemDirection
                ? YsmPoseTransfer.localRotation(target, rotation(part))
                : NEUTRAL);
    }

    private static void shush(
            Rig rig,
            float[] buffer,
            Matrix3f shoulders,
            PartPose part
    ) {
        // Left side only. The arm angles returned here are composed with rotationZYX, while the
        // forearm rotation is written as given.
        YsmPoseTransfer.Shush pose = YsmPoseTransfer.shush(
                part.xRot, part.yRot, part.zRot);
        YsmPoseTransfer.Rotation arm = pose.arm();
        Matrix3f target = new Matrix3f().rotationZYX(arm.z(), arm.y(), arm.x());
        write(rig, buffer, "LeftArm", YsmPoseTransfer.localRotation(shoulders, target));
        write(rig, buffer, "LeftForeArm", pose.forearm());
        write(rig, buffer, "LeftHand", NEUTRAL);
    }

    /**
     * The thigh takes the vanilla leg rotation in hip-local space; shin and foot are neutral.
     */
    private static void leg(Rig rig, float[] buffer, Matrix3f hips, String side, PartPose part) {
        String thigh = side + "Leg";
        String shin = side + "LowerLeg";
        String foot = side + "Foot";
        write(rig, buffer, thigh, YsmPoseTransfer.localRotation(hips, rotation(part)));
        write(rig, buffer, shin, NEUTRAL);
        write(rig, buffer, foot, NEUTRAL);

        // Clear the leg bones' position offsets so only the rotations carry over.
        resetPosition(rig, buffer, thigh);
        resetPosition(rig, buffer, shin);
        resetPosition(rig, buffer, foot);
    }

    /**
     * An absent bone is ignored. Only the position slots are zeroed, and rotations are kept.
     */
    private static void resetPosition(Rig rig, float[] buffer, String name) {
        int index = rig.index(name);
        if (index < 0) {
            return;
        }
        int i = index * STRIDE;
        buffer[i + 3] = 0.0F;
        buffer[i + 4] = 0.0F;
        buffer[i + 5] = 0.0F;
    }

    private static Matrix3f chain(Rig rig, float[] buffer, String... names) {
        return chain(new Matrix3f(), rig, buffer, names);
    }

    /**
     * Copies parent so the caller's matrix is never changed, then applies each named bone's
     * rotation in the order given.
     */
    private static Matrix3f chain(Matrix3f parent, Rig rig, float[] buffer, String... names) {
        Matrix3f result = new Matrix3f(parent);
        for (String name : names) {
            rotate(result, rig, buffer, name);
        }
        return result;
    }

    private static void rotate(Matrix3f matrix, Rig rig, float[] buffer, String name) {
        rotate(matrix, buffer, rig.index(name));
    }

    /**
     * Reads z, y and x from slots 2, 1 and 0 and applies them as a ZYX rotation; a negative index
     * is ignored.
     */
    private static void rotate(Matrix3f matrix, float[] buffer, int index) {
        if (index < 0) {
            return;
        }
        int i = index * STRIDE;
        matrix.rotateZYX(buffer[i + 2], buffer[i + 1], buffer[i]);
    }

    private static void write(Rig rig, float[] buffer, String name, YsmPoseTransfer.Rotation value) {
        write(buffer, rig.index(name), value);
    }

    /**
     * Writes only the three rotation slots, so position offsets are left as they were.
     */
    private static void write(float[] buffer, int index, YsmPoseTransfer.Rotation value) {
        if (index < 0) {
            return;
        }
        int i = index * STRIDE;
        buffer[i] = value.x();
        buffer[i + 1] = value.y();
        buffer[i + 2] = value.z();
    }

    /**
     * Cached bone layout of one mesh: buffer positions by name, the default-rig writable slots,
     * and the custom arm chains with their slots.
     */
    private record Rig(
            int boneCount,
            Map<String, Integer> indices,
            int[] writable,
            boolean defaultCompatible,
            YsmArmChain leftArm,
            YsmArmChain rightArm,
            int[] armSlots
    ) {
        int index(String name) {
            // Returns -1 for absent names; every reader and writer treats a negative index as
            // skip.
            return indices.getOrDefault(name, -1);
        }
    }

    /**
     * saved holds six floats per index, taken from the same buffer array that apply changes. For
     * example, indices {3, 7} copy buffer[36..41] to saved[0..5] and buffer[84..89] to
     * saved[6..11].
     */
    private record PoseRestore(float[] buffer, int[] indices, float[] saved) {
        PoseRestore(float[] buffer, int[] indices) {
            this(buffer, indices, new float[indices.length * ROTATION_AND_POSITION]);
            for (int i = 0; i < indices.length; i++) {
                System.arraycopy(buffer, indices[i] * STRIDE, saved,
                        i * ROTATION_AND_POSITION, ROTATION_AND_POSITION);
            }
        }

        /**
         * Copies each saved block back to its bone's first six slots, undoing every rotation and
         * position write made after the snapshot.
         */
        void restore() {
            for (int i = 0; i < indices.length; i++) {
                System.arraycopy(saved, i * ROTATION_AND_POSITION, buffer,
                        indices[i] * STRIDE, ROTATION_AND_POSITION);
            }
        }
    }
}

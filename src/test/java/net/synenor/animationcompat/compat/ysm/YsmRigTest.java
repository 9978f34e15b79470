/*
 * Unit-tests the YSM integration's rig math. It covers finding an arm chain along an anchor path,
 * recognising the default rig by its joints and anchor paths, turning a rotation into a bone-local
 * one, and the shush arm pose. No host is started; every input is built by hand.
 */
package net.synenor.animationcompat.compat.ysm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.junit.jupiter.api.Test;

class YsmRigTest {
    /**
     * The list order gives the buffer indices 0 to 6.
     */
    private static final List<String> NAMES = List.of("Root", "Body", "LeftArm", "LeftForeArm", "LeftHand",
            "LeftHandLocator", "RightArm");

    /** Bone ids are 100 above their buffer index. */
    private static YsmArmChain find(String... path) {
        Map<Integer, YsmArmChain.Bone> bones = new HashMap<>();
        // Ids sit 100 above the indices so that ids and indices cannot be confused. The results
        // must come back as indices.
        for (int i = 0; i < NAMES.size(); i++) bones.put(100 + i, new YsmArmChain.Bone(NAMES.get(i), i));
        // Each name in the path becomes its bone id, in root-to-hand order.
        return YsmArmChain.find("Left", List.of(path).stream().map(name -> 100 + NAMES.indexOf(name)).toList(), bones);
    }

    @Test
    void armChainsKeepTheirAncestorsAndOptionalHandAndRefuseTheOtherSide() {
        YsmArmChain withHand = find("Root", "Body", "LeftArm", "LeftForeArm", "LeftHand", "LeftHandLocator");
        // The parents are the ancestors above the upper arm: Root at 0 and Body at 1.
        assertArrayEquals(new int[]{0, 1}, withHand.parents());
        assertEquals(List.of(2, 3, 4), List.of(withHand.upper(), withHand.forearm(), withHand.hand()));
        YsmArmChain noHand = find("Root", "LeftArm", "LeftForeArm", "LeftHandLocator");
        // A path without LeftHand gives a hand index of -1.
        assertEquals(-1, noHand.hand());
        // writable concatenates each chain's writable indices in argument order. noHand gives 2, 3
        // (its -1 hand is left out) and withHand gives 2, 3, 4.
        assertArrayEquals(new int[]{2, 3, 2, 3, 4}, YsmArmChain.writable(noHand, withHand));
        // A left path that passes through RightArm is refused with null.
        assertNull(find("Root", "RightArm", "LeftArm", "LeftForeArm", "LeftHandLocator"));
    }

    @Test
    void defaultRigNeedsEveryJointWithinToleranceAndTheAnchorPaths() {
        Map<String, YsmDefaultRig.Joint> joints = new HashMap<>(YsmDefaultRig.JOINTS);
        // An extra joint does not stop the match.
        joints.put("Extra", new YsmDefaultRig.Joint(9, 9, 9, 0, 0, 0));
        assertTrue(YsmDefaultRig.matches(joints));
        joints.put("Head", new YsmDefaultRig.Joint(0.0F, 33.0502F, 0.0F, 0.0F, 0.0F, 0.0F));
        // A Head joint with different values makes the match fail.
        assertFalse(YsmDefaultRig.matches(joints));
        joints.remove("Head");
        // A missing joint also fails the match.
        assertFalse(YsmDefaultRig.matches(joints));

        Map<String, Integer> ids = new HashMap<>();
        // The ids are name hash codes, which only need to be distinct ints.
        YsmDefaultRig.JOINTS.keySet().forEach(name -> ids.put(name, name.hashCode()));
        List<String> trunk = List.of("Root", "MAllBody", "AllBody", "UpBody", "UpperBody");
        List<Integer> left = ids(ids, trunk, "Arm", "LeftArm", "LeftForeArm", "LeftHand", "LeftHandLocator");
        List<Integer> right = ids(ids, trunk, "Arm", "RightArm", "RightForeArm", "RightHand", "RightHandLocator");
        List<Integer> head = ids(ids, trunk, "AllHead", "MHead", "Head");
        assertTrue(YsmDefaultRig.matchesAnchorPaths(ids, left, right, head));
        // Swapping the left and right paths fails.
        assertFalse(YsmDefaultRig.matchesAnchorPaths(ids, right, left, head));
        // The head path cut to its first seven ids (the trunk, AllHead and MHead, without Head)
        // fails.
        assertFalse(YsmDefaultRig.matchesAnchorPaths(ids, left, right, head.subList(0, 7)));
    }

    private static List<Integer> ids(Map<String, Integer> ids, List<String> trunk, String... rest) {
        return java.util.stream.Stream.concat(trunk.stream(), List.of(rest).stream()).map(ids::get).toList();
    }

    @Test
    void localRotationUndoesTheParentAndFoldsPitchIntoRollAtGimbalLock() {
        Matrix3f parent = YsmPoseTransfer.vanillaRotation(0.3F, 0.2F, 0.1F);
        YsmPoseTransfer.Rotation local = YsmPoseTransfer.localRotation(parent,
                new Matrix3f(parent).mul(new Matrix3f().rotationZYX(0.5F, -0.4F, 0.7F)));
        assertEquals(0.7F, local.x(), 1e-5F);
        assertEquals(-0.4F, local.y(), 1e-5F);
        assertEquals(0.5F, local.z(), 1e-5F);

        // A y of pi/2 is gimbal lock, where x and z turn about the same axis and cannot be
        // separated.
        Matrix3f locked = new Matrix3f().rotationZYX(0.0F, (float) (Math.PI / 2), 0.6F);
        YsmPoseTransfer.Rotation folded = YsmPoseTransfer.localRotation(new Matrix3f(), locked);
        // At the lock, x is set to 0 and its turn folded into z. The rebuilt matrix still matches
        // the locked one within 1e-5.
        assertEquals(0.0F, folded.x());
        Matrix3f rebuilt = new Matrix3f().rotationZYX(folded.z(), folded.y(), folded.x());
        assertTrue(rebuilt.equals(locked, 1e-5F), rebuilt + " vs " + locked);
    }

    @Test
    void shushBlendsFromTheRawArmToTheFittedPoseByYaw() {
        YsmPoseTransfer.Shush raw = YsmPoseTransfer.shush(0.4F, -0.2F, 0.1F);
        // At a second argument of -0.2 the arm is the raw input with its first two angles negated,
        // and the forearm has no rotation.
        assertEquals(new YsmPoseTransfer.Rotation(-0.4F, 0.2F, 0.1F), raw.arm());
        assertEquals(0.0F, Math.abs(raw.forearm().x()) + Math.abs(raw.forearm().y()) + Math.abs(raw.forearm().z()));
        YsmPoseTransfer.Shush full = YsmPoseTransfer.shush(0.4F, 0.6F, 0.1F);
        // At 0.6 the fitted pose is reached in full: arm x 1.2915436 and forearm z 0.8604473.
        assertEquals(1.2915436F, full.arm().x(), 1e-6F);
        assertEquals(0.8604473F, full.forearm().z(), 1e-6F);
        // At 0.3 the forearm z is exactly half its 0.6 value, so the blend is linear between those
        // two points.
        assertEquals(0.8604473F / 2, YsmPoseTransfer.shush(0.4F, 0.3F, 0.1F).forearm().z(), 1e-6F);
    }
}

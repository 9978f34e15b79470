/*
 * Recognises whether a model uses YSM's unaltered default skeleton. It compares each bone's
 * bind-pose pivot and rotation against the fixed JOINTS table within a small tolerance. It also
 * checks that the left-hand, right-hand and head bone chains resolve, in order, to the expected
 * bone ids. The two checks are static and independent: callers pass the model's joints keyed by
 * bone name, or its name-to-id map with the three anchor id lists.
 */
package net.synenor.animationcompat.compat.ysm;

import java.util.List;
import java.util.Map;

final class YsmDefaultRig {
    /**
     * Absolute tolerance applied to every component alike: 0.0001 units for the x/y/z pivot and
     * 0.0001 radians for the angles.
     */
    private static final float EPSILON = 0.0001F;
    /**
     * The upper arms are rolled 18 degrees, about 0.314 rad, with opposite signs on the left and
     * right, mirroring their x positions.
     */
    private static final float ARM_ROLL = (float) Math.toRadians(18.0D);

    // Bind pose of YSM's default rig: pivot position and rotation of each bone.
    static final Map<String, Joint> JOINTS = Map.ofEntries(
            joint("Root", 0.0F, 0.0F, 0.0F),
            joint("MAllBody", 0.0F, 20.65F, 0.0F),
            joint("AllBody", 0.0F, 20.65F, 0.0F),
            joint("UpBody", 0.0F, 20.65F, 0.0F),
            joint("UpperBody", 0.0F, 20.65F, 0.0F),
            joint("AllHead", 0.0F, 32.425F, -0.025F),
            joint("MHead", 0.0F, 33.05F, 0.0F),
            joint("Head", 0.0F, 33.05F, 0.0F),
            joint("Arm", 0.2F, 31.275F, 0.0F),
            Map.entry("LeftArm", new Joint(-3.4F, 31.025F, 0.0F, 0.0F, 0.0F, -ARM_ROLL)),
            joint("LeftForeArm", -4.125F, 25.075F, 0.025F),
            joint("LeftHand", -4.125F, 19.575F, 0.025F),
            joint("LeftHandLocator", -4.125F, 19.575F, 0.025F),
            Map.entry("RightArm", new Joint(3.4F, 31.025F, 0.0F, 0.0F, 0.0F, ARM_ROLL)),
            joint("RightForeArm", 4.125F, 25.075F, 0.025F),
            joint("RightHand", 4.125F, 19.575F, 0.025F),
            joint("RightHandLocator", 4.125F, 19.575F, 0.025F),
            joint("DownBody", 0.0F, 20.65F, 0.0F),
            joint("Leg", 0.0F, 21.15F, 0.0F),
            joint("LeftLeg", -2.4F, 21.15F, 0.0F),
            joint("LeftLowerLeg", -2.2F, 11.7F, 0.0F),
            joint("LeftFoot", -2.1875F, 2.5F, 0.1375F),
            joint("RightLeg", 2.4F, 21.15F, 0.0F),
            joint("RightLowerLeg", 2.2F, 11.7F, 0.0F),
            joint("RightFoot", 2.1875F, 2.5F, -0.1375F)
    );

    // Bone chains from the root down to each anchor.
    private static final List<String> LEFT_HAND = List.of("Root", "MAllBody", "AllBody", "UpBody",
            "UpperBody", "Arm", "LeftArm", "LeftForeArm", "LeftHand", "LeftHandLocator");
    private static final List<String> RIGHT_HAND = List.of("Root", "MAllBody", "AllBody", "UpBody",
            "UpperBody", "Arm", "RightArm", "RightForeArm", "RightHand", "RightHandLocator");
    private static final List<String> HEAD = List.of("Root", "MAllBody", "AllBody", "UpBody",
            "UpperBody", "AllHead", "MHead", "Head");

    private YsmDefaultRig() {
    }

    /**
     * Every bone in JOINTS must be present and close to its expected values. Extra bones in the
     * given map are ignored, so a model with additional bones still matches. A missing bone yields
     * null, which Joint.matches rejects.
     */
    static boolean matches(Map<String, Joint> joints) {
        for (Map.Entry<String, Joint> expected : JOINTS.entrySet()) {
            if (!expected.getValue().matches(joints.get(expected.getKey()))) return false;
        }
        return true;
    }

    static boolean matchesAnchorPaths(Map<String, Integer> ids, List<?> leftHand, List<?> rightHand,
                                      List<?> head) {
        return matchesPath(ids, leftHand, LEFT_HAND)
                && matchesPath(ids, rightHand, RIGHT_HAND)
                && matchesPath(ids, head, HEAD);
    }

    /**
     * Passes only if actual has exactly the expected length and each position holds the id that
     * ids gives for the expected bone name. The comparison uses Integer.equals, so an element of
     * another numeric type never matches. A bone name absent from ids fails the whole path.
     */
    private static boolean matchesPath(Map<String, Integer> ids, List<?> actual, List<String> expected) {
        if (actual == null || actual.size() != expected.size()) return false;
        for (int i = 0; i < expected.size(); i++) {
            Integer id = ids.get(expected.get(i));
            if (id == null || !id.equals(actual.get(i))) return false;
        }
        return true;
    }

    /**
     * Builds the unrotated joints; only the two arms carry a roll and are built directly.
     */
    private static Map.Entry<String, Joint> joint(String name, float x, float y, float z) {
        return Map.entry(name, new Joint(x, y, z, 0.0F, 0.0F, 0.0F));
    }

    record Joint(float x, float y, float z, float pitch, float yaw, float roll) {
        boolean matches(Joint joint) {
            return joint != null && close(x, joint.x) && close(y, joint.y) && close(z, joint.z)
                    && close(pitch, joint.pitch) && close(yaw, joint.yaw) && close(roll, joint.roll);
        }

        /**
         * Uses an absolute difference, not a relative one: expected 20.65 against 20.65005 passes,
         * but 20.6502 fails. A NaN on either side never passes, because the comparison with NaN is
         * false.
         */
        private static boolean close(float expected, float actual) {
            return Math.abs(expected - actual) <= EPSILON;
        }
    }
}

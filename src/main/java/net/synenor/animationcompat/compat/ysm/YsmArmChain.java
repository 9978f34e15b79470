/*
 * Checks that a YSM bone path describes exactly one arm and records the bone indices that arm
 * exposes. find resolves each path entry through the bones map and rejects paths that touch any
 * bone of the opposite side. It returns the ancestors before the arm plus the upper-arm, forearm
 * and optional hand indices. writable joins both chains' arm indices into one array.
 */
package net.synenor.animationcompat.compat.ysm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

record YsmArmChain(int[] parents, int upper, int forearm, int hand) {
    static YsmArmChain find(String side, List<?> path, Map<Integer, Bone> bones) {
        // At least three entries (arm, forearm, locator) are needed, and a repeated index rejects
        // the path.
        if (path == null || path.size() < 3 || new HashSet<>(path).size() != path.size()) return null;
        String arm = side + "Arm";
        String hand = side + "Hand";
        String opposite = "Left".equals(side) ? "Right" : "Left";
        String oppositeHand = opposite + "Hand";
        String oppositeArm = opposite + "Arm";
        String oppositeForeArm = opposite + "ForeArm";
        String oppositeLocator = oppositeHand + "Locator";
        int armAt = -1;
        List<Bone> resolved = new ArrayList<>(path.size());
        for (Object index : path) {
            // Path entries are used directly as map keys, so an entry that is not a matching
            // Integer misses and rejects the path.
            Bone bone = bones.get(index);
            if (bone == null || bone.name() == null) return null;
            String name = bone.name();
            if (oppositeArm.equals(name) || oppositeForeArm.equals(name)
                    || oppositeLocator.equals(name) || isHand(name, oppositeHand)) return null;
            if (arm.equals(name)) {
                if (armAt >= 0) return null;
                armAt = resolved.size();
            }
            resolved.add(bone);
        }
        int locatorAt = resolved.size() - 1;
        // For example, Root, Body, LeftArm, LeftForeArm, LeftHand, LeftHandLocator gives armAt 2
        // and locatorAt 5, with parents [Root, Body] and hand set to LeftHand's index. Without
        // LeftHand, armAt+2 equals locatorAt and hand stays -1.
        if (armAt < 0 || armAt + 2 > locatorAt
                || !(side + "ForeArm").equals(resolved.get(armAt + 1).name())
                || !(hand + "Locator").equals(resolved.get(locatorAt).name())) return null;
        int maybeHand = -1;
        // Only the bone right after the forearm is checked, and it must be a hand bone.
        if (armAt + 2 < locatorAt) {
            Bone bone = resolved.get(armAt + 2);
            if (!isHand(bone.name(), hand)) return null;
            maybeHand = bone.index();
        }
        int[] parents = new int[armAt];
        for (int i = 0; i < armAt; i++) parents[i] = resolved.get(i).index();
        return new YsmArmChain(parents,
                resolved.get(armAt).index(), resolved.get(armAt + 1).index(), maybeHand);
    }

    private static boolean isHand(String name, String prefix) {
        // Matches the prefix followed only by digits, so LeftHand and LeftHand2 match but
        // LeftHandLocator does not.
        return name.startsWith(prefix)
                && name.substring(prefix.length()).chars().allMatch(Character::isDigit);
    }

    /**
     * Left indices come first, and two null chains give an empty array.
     */
    static int[] writable(YsmArmChain left, YsmArmChain right) {
        if (left == null) return right == null ? new int[0] : right.writable();
        int[] l = left.writable();
        if (right == null) return l;
        int[] r = right.writable();
        int[] merged = Arrays.copyOf(l, l.length + r.length);
        System.arraycopy(r, 0, merged, l.length, r.length);
        return merged;
    }

    private int[] writable() {
        // A hand of -1 means no hand bone, so it is left out.
        return hand < 0 ? new int[]{upper, forearm} : new int[]{upper, forearm, hand};
    }

    record Bone(String name, int index) {}
}

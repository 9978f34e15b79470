/*
 * Converts vanilla part rotations into the Euler angles YSM bones use, and fits a few specific
 * poses. vanillaRotation turns vanilla angles into a matrix. localRotation expresses a desired
 * rotation relative to a parent's rotation and extracts angles from the result. The remaining
 * helpers reshape a yaw or blend toward the shush pose. All members are pure static functions with
 * no shared state.
 */
package net.synenor.animationcompat.compat.ysm;

import org.joml.Matrix3f;

final class YsmPoseTransfer {
    // YSM-local arm and forearm target angles of the shush pose, in radians.
    private static final Rotation SHUSH_ARM = new Rotation(1.2915436F, -0.17976892F, -0.0052359877F);
    private static final Rotation SHUSH_FOREARM = new Rotation(1.2897984F, -0.6649704F, 0.8604473F);

    private YsmPoseTransfer() {
    }

    /**
     * Negates vanilla pitch and yaw and builds Rz(roll)·Ry(-yaw)·Rx(-pitch) through JOML's
     * rotationZYX.
     */
    static Matrix3f vanillaRotation(float pitch, float yaw, float roll) {
        return new Matrix3f().rotationZYX(roll, -yaw, -pitch);
    }

    /**
     * Multiplying by the parent's transpose undoes the parent, because a rotation matrix's
     * transpose is its inverse. Yaw comes from asin(-m02), clamped to [-1, 1] to absorb rounding.
     * For identity matrices, m02 is 0 and all three angles come out 0.
     */
    static Rotation localRotation(Matrix3f parent, Matrix3f desired) {
        Matrix3f local = new Matrix3f(parent).transpose().mul(desired);
        float yaw = (float) Math.asin(Math.max(-1.0F, Math.min(1.0F, -local.m02())));
        // Near gimbal lock (|m02| at or close to 1), pitch and roll cannot be separated, so x is
        // fixed at 0 and the remaining twist goes into z.
        if (Math.abs(local.m02()) >= 0.9999999F) return new Rotation(0.0F, yaw, (float) Math.atan2(-local.m10(), local.m11()));
        return new Rotation((float) Math.atan2(local.m12(), local.m22()), yaw,
                (float) Math.atan2(local.m01(), local.m00()));
    }

    /**
     * Blends the raw yaw toward a narrowed yaw whose sine is scaled by 0.53. A weight of 0 returns
     * yaw and a weight of 1 returns the fitted value. Example: yaw π/2 gives fitted asin(0.53) ≈
     * 0.559, and weight 0.5 gives about (1.571 + 0.559) / 2 ≈ 1.065.
     */
    static float fugaRitualYaw(float yaw, float ritualWeight) {
        float fitted = (float) Math.asin(Math.sin(yaw) * 0.53F);
        return yaw + ritualWeight * (fitted - yaw);
    }

    /**
     * Same narrowing with a factor of 0.64 and no blending, so results stay within about ±0.694
     * rad.
     */
    static float fittedGripYaw(float yaw) {
        return (float) Math.asin(Math.sin(yaw) * 0.64F);
    }

    /**
     * The weight is 0 for yaw at or below 0 and reaches 1 at yaw 0.6 rad; yaw 0.3 gives 0.5. At
     * weight 0 the arm gets (-pitch, -yaw, roll) and the forearm stays at zero. At weight 1 the
     * arm equals SHUSH_ARM exactly and the forearm equals SHUSH_FOREARM.
     */
    static Shush shush(float pitch, float yaw, float roll) {
        float weight = Math.max(0.0F, Math.min(1.0F, yaw / 0.6F));
        return new Shush(
                new Rotation(-pitch + weight * (SHUSH_ARM.x + pitch), -yaw + weight * (SHUSH_ARM.y + yaw),
                        roll + weight * (SHUSH_ARM.z - roll)),
                new Rotation(weight * SHUSH_FOREARM.x, weight * SHUSH_FOREARM.y, weight * SHUSH_FOREARM.z));
    }

    record Rotation(float x, float y, float z) {
    }

    record Shush(Rotation arm, Rotation forearm) {
    }
}

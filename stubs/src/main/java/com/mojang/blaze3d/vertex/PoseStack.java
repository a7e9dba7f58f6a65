/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of axis-aligned transforms (translation and scale), enough for what the mod draws. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public void pushPose() {
        Pose last = last();
        Pose copy = new Pose();
        copy.x = last.x;
        copy.y = last.y;
        copy.z = last.z;
        copy.scaleX = last.scaleX;
        copy.scaleY = last.scaleY;
        copy.scaleZ = last.scaleZ;
        poses.push(copy);
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        Pose pose = last();
        pose.x += x * pose.scaleX;
        pose.y += y * pose.scaleY;
        pose.z += z * pose.scaleZ;
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.scaleX *= x;
        pose.scaleY *= y;
        pose.scaleZ *= z;
    }

    public static final class Pose {
        public double x, y, z;
        public float scaleX = 1, scaleY = 1, scaleZ = 1;
    }
}

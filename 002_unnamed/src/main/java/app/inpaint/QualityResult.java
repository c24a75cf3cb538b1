package app.inpaint;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geometry2.Matrix4Buffer;

public class QualityResult {

    private final Matrix4d pose;
    private int index;
    private int score;

    /**
     * The pose is copied, so later changes to the caller's matrix do not reach it.
     */
    public QualityResult(Matrix4d pose) {
        this.pose = new Matrix4d(pose);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isAcceptable(int minScore, double threshold) {
        // A negative threshold turns the second bound off; otherwise both must hold. With minScore
        // 5 and threshold 7.5 the score must be at least 8.
        return score >= minScore && (threshold < 0 || score >= threshold);
    }

    // the pose as the log shows it: its translation and rotation, and the score
    public String describe() {
        Vector3d translation = new Vector3d();
        Quat4d rotation = new Quat4d();
        pose.get(translation);
        pose.get(rotation);
        return "translation " + translation + ", rotation " + rotation + ", score " + score;
    }

    public Matrix4Buffer toMatrix() {
        Matrix4Buffer m = new Matrix4Buffer();
        m.set(pose);
        return m;
    }

    /**
     * The pose halfway between a and b: rotations and translations are blended separately, with
     * scale 1.
     */
    public static Matrix4Buffer combine(Matrix4d a, Matrix4d b) {
        Quat4d qa = new Quat4d();
        Quat4d qb = new Quat4d();
        a.get(qa);
        b.get(qb);
        // q and -q are the same rotation; flipping b when the dot product is negative makes the
        // blend take the shorter arc.
        if (qa.x * qb.x + qa.y * qb.y + qa.z * qb.z + qa.w * qb.w < 0) {
            qb.negate();
        }
        qa.interpolate(qb, 0.5);
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.get(ta);
        b.get(tb);
        ta.interpolate(tb, 0.5);
        Matrix4Buffer m = new Matrix4Buffer();
        m.set(qa, ta, 1.0);
        return m;
    }
}

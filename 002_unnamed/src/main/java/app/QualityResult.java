package app;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform;

public class QualityResult {

    private final Matrix4d pose;
    private int build0Index;
    private int matchCount;
    private double score;

    public QualityResult(Matrix4d pose) {
        // A copy, so later changes to the caller's matrix do not reach this result.
        this.pose = new Matrix4d(pose);
    }

    public int getBuild0Index() {
        return build0Index;
    }

    public void setBuild0Index(int index) {
        this.build0Index = index;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int count) {
        this.matchCount = count;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isAligned(int minMatches, double minScore) {
        // A negative minScore turns off the score test: 5 matches with minScore -1 pass at
        // minMatches 5, whatever the score.
        return matchCount >= minMatches && (minScore < 0 || score >= minScore);
    }

    public boolean isAcceptable(int minMatches, double minScore) {
        // Same rule as isAligned.
        return isAligned(minMatches, minScore);
    }

    public String describe() {
        return "index " + build0Index + ", " + matchCount + " matches, score " + score;
    }

    public Transform getTransform() {
        return new Transform(pose);
    }

    public static Transform average(Transform a, Transform b) {
        return new Transform(averagePose(a, b));
    }

    static Matrix4d averagePose(Matrix4d a, Matrix4d b) {
        Quat4d qa = new Quat4d();
        Quat4d qb = new Quat4d();
        a.get(qa);
        b.get(qb);
        // q and -q are the same rotation; flipping one onto the same side keeps the blend on the
        // shorter arc.
        if (qa.x * qb.x + qa.y * qb.y + qa.z * qb.z + qa.w * qb.w < 0) {
            qb.negate();
        }
        // The halfway point between the two rotations.
        qa.interpolate(qb, 0.5);
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.get(ta);
        b.get(tb);
        // Translation midpoint: (0,0,0) and (2,4,6) give (1,2,3).
        ta.interpolate(tb, 0.5);
        return new Matrix4d(qa, ta, 1.0);
    }
}

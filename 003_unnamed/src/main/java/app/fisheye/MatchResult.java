package app.fisheye;

import java.util.Set;

// how well two sets of samples agree: the error left (lower is better), the share of samples that agree, and which of them do
public class MatchResult {

    public final double score;
    public final double share;
    public final Set<Integer> inliers;

    public MatchResult(double score, double share, Set<Integer> inliers) {
        this.score = score;
        this.share = share;
        this.inliers = inliers;
    }

    public boolean passes(double maxScore, double minShare) {
        // Both bounds are inclusive. A NaN score or share never passes.
        return score <= maxScore && share >= minShare;
    }

    public String describe() {
        // Null inliers print as 0.
        return String.format("score %.4f, share %.4f, inliers %d", score, share, inliers == null ? 0 : inliers.size());
    }
}

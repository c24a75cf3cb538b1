package app.inpaint;

import java.util.Set;

/**
 * The result of findConsensus: the winning group's mean distance and its members' indices.
 */
public class Consensus {
    public final double deviation;
    public final Set<Integer> memberIds;

    public Consensus(double deviation, Set<Integer> memberIds) {
        this.deviation = deviation;
        this.memberIds = memberIds;
    }
}

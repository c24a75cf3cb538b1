package unnamed;

// the match score of a sample point: its value, its level, and the weight it carries when points are averaged
public class SampleScore {

    private final double value;
    private final int level;
    private final double weight;

    /**
     * All three values are fixed at construction.
     */
    public SampleScore(double value, int level, double weight)
    {
        this.value = value;
        this.level = level;
        this.weight = weight;
    }

    public double getValue()
    {
        return value;
    }

    public int getLevel()
    {
        return level;
    }

    public double getWeight()
    {
        return weight;
    }
}

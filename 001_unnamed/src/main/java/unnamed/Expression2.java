package unnamed;

public class Expression2 implements Buildable
{
    private final Interval interval;

    public Expression2(IntervalGroup group, Interval interval)
    { this.interval = interval;
    }

    @Override
    public String toString()
    { return interval == null ? "" : interval.getName();
    }
}

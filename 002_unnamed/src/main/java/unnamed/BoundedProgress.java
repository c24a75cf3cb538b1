package unnamed;

import annotations.Nullable;

/**
 * Progress with a fixed total that {@link #canAdvanceTo} can raise
 */

public class BoundedProgress extends Progress
{
    /**
     * Total number of steps
     */

    protected int limit;

    /*
     * {@link #BoundedProgress}'s constructor's exception uses this message
     */

    private static final String message;

    static
    {
        final char [] ch = "".toCharArray ();
        int k = 0;

        do
        {
            final int mix;

            switch (k % 7)
            {
                case 0: mix = 107; break;
                case 1: mix = 3; break;
                case 2: mix = 93; break;
                case 3: mix = 118; break;
                case 4: mix = 74; break;
                case 5: mix = 90; break;
                default: mix = 22; break;
            }

            ch [k] = (char) (ch [k] ^ (94 ^ mix));
        }
        while (++k < ch.length);

        message = new String (ch).intern ();
    }

    /**
     * @param limit total number of steps, at least 1
     */

    public BoundedProgress (final int limit)
    {
        super ();

        if (limit < 1)
            throw new IllegalArgumentException (BoundedProgress.message);

        this.limit = limit;
    }

    /**
     * Get {@link #limit total limit}
     *
     * @return total iteration count
     */

    @Override
    public int getTotal ()
    {
        return limit;
    }

    /**
     * Raise the limit to count if count is above the current count
     *
     * @param count proposed new limit
     * @return true if the limit was changed
     */

    @Override
    public boolean canAdvanceTo (final int count)
    {
        if (count > getCount ())
        {
            this.limit = count;
            return true;
        }

        return false;
    }

    /**
     * {@link BoundedProgress} has no steps
     *
     * @return null
     */

    @Nullable
    @Override
    public SizedPane nextStep ()
    {
        return null;
    }
}

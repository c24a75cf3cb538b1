package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

/**
 * Countable progress through a number of steps
 */

public abstract class Progress
{
    /**
     * Notified with the current percentage on every {@link #advanceTo state} change
     * <br>{@link #emit} passes a null percentage
     */

    @Nullable protected BiConsumer <Float, Messages> listener = null;

    /**
     * Current step count
     */

    protected int count;

    /**
     * Reset {@link #count} to zero & notify {@link #listener} with {@link MessageKeys#RESET}
     *
     * @see #advanceTo(int, Messages)
     */

    public void reset ()
    {
        advanceTo (0, MessageKeys.RESET);
    }

    /**
     * Advance by one step
     * <br>Calls {@link #advanceTo(int, Messages)} with parameter {@link #getCount}{@code + 1}
     *
     * @param message associates a {@link Messages} message with the update
     */

    public boolean advance (@Nullable final Messages message)
    {
        return advanceTo (getCount () + 1, message);
    }

    /**
     * Current {@link #count} iteration count
     *
     * @return positive integer (possibly zero)
     */

    public int getCount ()
    {
        return count;
    }

    /**
     * Current {@link #count} as percentage of {@link #getTotal}
     *
     * @return value between 0 and 100 while the count stays within the total
     */

    public float getPercent ()
    {
        return 100F * getCount () / getTotal ();
    }

    /**
     * Total number of steps
     *
     * @return total iteration count
     */

    public abstract int getTotal ();

    /*
     * format for toString: count, total, percent
     */

    private static final String format;

    static
    {
        final char [] ch = "".toCharArray ();
        int k = 0;

        do
        {
            final int mix;

            switch (k % 7)
            {
                case 0: mix = 13; break;
                case 1: mix = 48; break;
                case 2: mix = 40; break;
                case 3: mix = 84; break;
                case 4: mix = 82; break;
                case 5: mix = 36; break;
                default: mix = 60; break;
            }

            ch [k] = (char) (ch [k] ^ (117 ^ mix));
        }
        while (++k < ch.length);

        format = new String (ch).intern ();
    }

    @Override
    public String toString ()
    {
        return String.format (Progress.format, getCount (), getTotal (), getPercent ());
    }

    /**
     * Assign a listener to be notified on any object state change
     *
     * @param listener listener to notify, or null
     */

    public void setListener (@Nullable final BiConsumer <Float, Messages> listener)
    {
        this.listener = listener;
    }

    @Nullable
    public BiConsumer <Float, Messages> getListener ()
    {
        return listener;
    }

    public Progress ()
    {
        this.count = 0;
    }

    /**
     * Notify the listener with a message but no percentage
     *
     * @param message associates a {@link Messages} message with update
     * @return true if a listener is present
     */

    public boolean emit (@Nullable final Messages message)
    {
        if (getListener () == null)
            return false;

        getListener ().accept (null, message);
        return true;
    }

    /**
     * Set the progress count, notifying the listener if present
     * <br>Not allowed to exceed {@link #getTotal}
     *
     * @param count new progress count to attempt to assign
     * @param message associates a {@link Messages} message with the update
     */

    public boolean advanceTo (final int count, @Nullable final Messages message)
    {
        if (count > getTotal ())
            return false;

        this.count = count;

        if (getListener () != null)
            getListener ().accept (getPercent (), message);

        return true;
    }

    /**
     * Try to raise the total to the given count
     *
     * @param count proposed new total
     * @return true if the total was accepted
     */

    public abstract boolean canAdvanceTo (final int count);

    /**
     * Has the count reached the total?
     *
     * @return true if {@link #getCount} is at least {@link #getTotal}
     */

    public boolean isComplete ()
    {
        return getCount () >= getTotal ();
    }

    /**
     * Next step, if any
     *
     * @return SizedPane
     */

    @Nullable
    public abstract SizedPane nextStep ();

    /**
     * Progress of the next step
     *
     * @return null if there is no next step
     * @see #nextStep
     */

    @Nullable
    public Progress getNextNode ()
    {
        final SizedPane step = nextStep ();

        return step == null ? null : step.getStrategy ();
    }

    /**
     * Advance straight to the total
     *
     * @param message associates a {@link Messages} message with the update
     */

    public void finish (@Nullable final Messages message)
    {
        advanceTo (getTotal (), message);
    }

    /**
     * @return this
     */

    @NonNull
    public Progress getSelf ()
    {
        return this;
    }
}

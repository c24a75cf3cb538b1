/*
 * Replaces Stopwatch2 timing with calls that record nothing: startAt returns the inherited stop
 * handle, stop does nothing, and beginAt returns a fresh no-op closeable.
 */
package unnamed;

class NoopStopwatch extends Stopwatch2
{
    NoopStopwatch(String string, int n)
    {
        super(string, n);
    }

    @Override
    public VoidCloseable startAt(long count)
    {
        return stopHandle;
    }

    @Override
    public void stop()
    {
        /* No-op */
    }

    @Override
    public VoidCloseable beginAt(long count)
    {
        return new NoOpCloseable();
    }
}

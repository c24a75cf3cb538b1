/*
 * Times one Stopwatch2 slot from beginAt: closing writes nanoseconds since construction into that
 * slot, replacing the -1 that summarize skips.
 */
package unnamed;

final class StopwatchSection implements VoidCloseable
{
    final long startNanos;
    final int index;
    final Stopwatch2 owner;

    StopwatchSection(Stopwatch2 owner, int index)
    {
        this.owner = owner;
        this.index = index;
        startNanos = System.nanoTime();
    }


    @Override
    public void close()
    {
        owner.durations[index] = System.nanoTime() - startNanos;
    }
}

package unnamed;

/** Release the handle to record a duration since 'startSampling'. */
public @FunctionalInterface
interface TimerHandle extends AutoCloseable {
    @Override
    void close();
}

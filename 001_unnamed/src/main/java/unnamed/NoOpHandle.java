/*
 * Timer handle whose close does nothing, so no duration is recorded.
 */
package unnamed;

final class NoOpHandle implements TimerHandle {
    @Override
    public void close() { }
}

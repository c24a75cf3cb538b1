/*
 * Takes progress values and ignores them, for callers that require a listener.
 */
package unnamed;

import java.util.function.Consumer;

class NoOpProgressListener implements Consumer<Float> {
    @Override
    public void accept(Float v) {
        // Do nothing!
    }
}

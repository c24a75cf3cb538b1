/*
 * A progress consumer that ignores every value it receives.
 */
package unnamed;

import java.util.function.Consumer;

class NoOpFloatConsumer implements Consumer<Float> {
    @Override
    public void accept(Float aFloat) {

    }
}

/*
 * Progress consumer that discards every value it receives.
 */
package unnamed;

import java.util.function.Consumer;

class SilentProgress implements Consumer<Float> {

    @Override
    public void accept(Float progress) {
    }

}

package unnamed;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface ProgressListener
        extends BiConsumer<Float, String>, ProgressListener2 {
    // 'accept' receives the completion ratio, or null while it is not known,
    // together with a status message

    // moves the progress on to the given completion, without a message
    default void advance(float progress) {
        accept(progress, null);
    }
}

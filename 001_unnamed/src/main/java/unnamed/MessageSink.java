package unnamed;

import java.util.function.Consumer;

@FunctionalInterface
interface MessageSink extends Consumer<String> {
    /**
     * Discards every message; for callers that need a sink but no output.
     */
    MessageSink NOP = message -> { };
}

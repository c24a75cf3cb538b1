package unnamed;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface ProgressListener2 extends BiConsumer<Float, String> {}

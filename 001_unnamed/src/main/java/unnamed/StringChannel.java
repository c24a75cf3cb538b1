package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Two-way text binding: reads the current text and accepts a new one.
 */
public interface StringChannel extends Supplier<String>, Consumer<String> {
}

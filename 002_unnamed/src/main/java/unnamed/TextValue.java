package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

// a component whose value is read and set as text
public interface TextValue extends Supplier<String>, Consumer<String> {
}

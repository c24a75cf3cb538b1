package unnamed;

import java.util.function.Consumer;

// what the command-line conversion hands to the converter for its progress: each value is printed, as its log is
public class ExportSettings2 implements Consumer<Float> {
    @Override
    public void accept(Float progress) {
        // One line per value on standard output; a null value prints "null".
        System.out.println(progress);
    }
}

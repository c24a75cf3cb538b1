/*
 * Wraps a Consumer together with a Messages fallback, and passes each accepted value straight to
 * the consumer. The constructor checks the consumer for null and puts in a default fallback when
 * none is given, so both fields are always set once an instance exists. The default fallback and
 * the null-check message come from a string table built in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

public class ConsumerBinding<T> {

    @NonNull
    final Consumer<T> consumer;
    @NonNull
    final Messages fallback;

    ConsumerBinding(@NonNull Consumer<T> resourceTable, @Nullable Messages callback) {
        // Throws NullPointerException with table entry 0 as its message when no consumer is given.
        this.consumer = Objects.requireNonNull(resourceTable, strings[0]);
        // A null callback is replaced by a Messages built from table entry 1, so getFallback never
        // returns null.
        this.fallback = callback == null ? new Messages(strings[1]) : callback;
    }

    public void accept(T value) {
        consumer.accept(value);
    }

    public Messages getFallback() {
        return fallback;
    }
    
    /**
     * Filled once in the static block below, when the class loads and before any constructor can
     * run.
     */
    private static final String[] strings;    static {
        String[] decoded = new String[2];
        int count = 0;

        String s = "";
        int length = "".length();
        int chunk = 0x24; //36
        int position = -1;

        while (true) {
            position++;
            char[] buf = s.substring(position, position + chunk).toCharArray();

            int i = 0;
            do {
                int base = 0x69; //105
                int cmd = i % 0x7;  //7
                int xor = cmd == 0 ? 0x6a : cmd == 1 ? 0x65 : cmd == 2 ? 0x73 : cmd == 3 ? 0x21 : cmd == 4 ? 0x04 : cmd == 5 ? 0x16 : 0x62;
                buf[i] = (char) (buf[i] ^ (base ^ xor));
                i++;
            } while (i < buf.length);

            decoded[count++] = new String(buf).intern();
            if ((position += chunk) >= length) break;
            // the char after each chunk holds the length of the next one
            chunk = s.charAt(position);
        }

        strings = decoded;
    }
}

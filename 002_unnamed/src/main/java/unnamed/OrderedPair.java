/*
 * Splits a raw string on a separator into a trimmed key and an optional trimmed value, and tags
 * each pair with an order number. Sorting uses only that number, so pairs come back in creation
 * order. orderedFactory turns a shared counter into a mapping function that numbers pairs as they
 * are made.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class OrderedPair implements Comparable<OrderedPair> {

    public final String key;
    public final String value;
    public final int order;
    public final boolean hasValue;

    OrderedPair(String raw, int order) {
        // String.split treats the separator as a regular expression, drops trailing empty parts
        // and ignores anything after the second part.
        String[] split = raw.split(SEPARATOR);
        key = split[0].trim();
        // With no separator present, or nothing after it, hasValue is false and value is the empty
        // string.
        hasValue = split.length > 1;
        if (hasValue) value = split[1].trim();
        else value = "";
        this.order = order;
    }

    @Override
    public int compareTo(OrderedPair orderedPair) {
        // Only order is compared, so two pairs with different keys but the same order compare as
        // equal.
        return Integer.compare(order, orderedPair.order);
    }

    static Function<String, OrderedPair> orderedFactory(AtomicInteger counter) {
        // The counter is incremented before use, so a counter starting at 0 yields orders 1, 2, 3
        // in call order.
        return x -> new OrderedPair(x, counter.incrementAndGet());
    }

    // The constant is stored XOR-encoded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 58;
                    break;
                case 1:
                    salt = 101;
                    break;
                case 2:
                    salt = 127;
                    break;
                case 3:
                    salt = 20;
                    break;
                case 4:
                    salt = 17;
                    break;
                case 5:
                    salt = 85;
                    break;
                default:
                    salt = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (12 ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String SEPARATOR = decode("");
}

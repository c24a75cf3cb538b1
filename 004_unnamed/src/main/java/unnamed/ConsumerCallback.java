/*
 * Pairs a consumer with a Messages label, so callers run the consumer through accept and read the
 * label through getCallback. The constructor rejects a null consumer and substitutes a TextLabel
 * when no label is given. Both the null-check message and that default label come from the strings
 * table filled by the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

public class ConsumerCallback<T> {
    @NotNull
    final Consumer<T> consumer;
    @NotNull
    final Messages callback;

    public void accept(T param)
    {
        consumer.accept(param);
    }

    public Messages getCallback()
    {
        return callback;
    }

    ConsumerCallback(@NotNull Consumer<T> callback, @Nullable Messages label)
    {
        // requireNonNull throws NullPointerException with strings[1] as its message; the static
        // initializer has already run, so the table is filled by then.
        this.consumer = Objects.requireNonNull(callback, strings[1]);
        this.callback = label != null ? label : new TextLabel(strings[0]);
    }

    private static final String[] strings;
    static
    {
        // Splits packed into length-prefixed segments, starting with length 12, and XORs each char
        // with 36 combined with a key chosen by index mod 7.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\f';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (36 ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after each segment gives the next segment's length, and the loop ends
            // when the offset passes the packed length.
            if ((offset += partLength) < packedLength)
            {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        strings = decoded;
    }
}

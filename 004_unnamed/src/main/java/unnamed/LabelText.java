package unnamed;

import annotations.NotNull;

import java.util.Objects;

/**
 * A {@link Labeled} that holds a fixed text.
 */
public record LabelText(String text)
    implements Labeled
{
    private static final String NULL_MESSAGE;

    public LabelText(@NotNull String text)
    {
        this.text=Objects.requireNonNull(text, NULL_MESSAGE);
    }
    static
    {
        char[] chars = "".toCharArray();
        int pos = 0;
        // Arrays of at most one element get their first char decoded before
        // the bounds check.
        boolean checkBounds = chars.length > 1;
        while (!checkBounds || pos < chars.length)
        {
            int mask;
            switch (pos % 7)
            {
                case 0: mask = 55; break;
                case 1: mask = 84; break;
                case 2: mask = 7; break;
                case 3: mask = 125; break;
                case 4: mask = 55; break;
                case 5: mask = 10; break;
                default: mask = 44; break;
            }
            chars[pos] = (char) (chars[pos] ^ (80 ^ mask));
            pos++;
            checkBounds = true;
        }
        NULL_MESSAGE = new String(chars).intern();
    }
}

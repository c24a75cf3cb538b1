/*
 * Unchecked exception that carries a Context3 together with its message and an optional cause.
 * Every message it reports starts with a fixed prefix. The static initializer builds that prefix
 * once by XOR-ing each character with 33 and a key chosen by its position modulo 7, then interning
 * the result.
 */
package unnamed;

import annotations.Nullable;

public class ContextException extends RuntimeException
{
    private final Context3 context;
    private static final String prefix;

    static
    {
        // decode the obfuscated string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 57;
                    break;
                default:
                    key = 47;
                    break;
            }
            // 33 and the position key are combined first, so each character is flipped by a single
            // mask.
            chars[i] ^= 33 ^ key;
        }
        prefix = new String(chars).intern();
    }

    public ContextException(String message, Context3 context)
    {
        // The two-argument form passes a null cause.
        this(message, context, null);
    }
    public ContextException(String message, Context3 context, @Nullable Throwable cause)
    {
        super(message, cause);
        this.context = context;
    }

    public Context3 getContext()
    {
        return this.context;
    }

    @Override
    public String getMessage()
    {
        // If no message was given, string concatenation yields the prefix followed by "null".
        return prefix + super.getMessage();
    }
}

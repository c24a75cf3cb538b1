/*
 * Evaluates expression strings against a Schedule engine. An ArrayEvaluator engine gets the string
 * split into single characters, together with a static lookup key decoded once when the class
 * loads. Any other engine is handed to AttributeResolver. A null engine yields null.
 * evaluateToString maps that null result to an empty string, and the TreeElement methods return
 * fixed values.
 */
package unnamed;

import annotations.Bindable;

public class ExpressionEvaluator implements TreeElement {
    private EventGroup scope;
    private static final String lookupKey;
    private Schedule engine;

    static {
        // Decodes the key string with a rotating XOR mask
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask = switch (i % 7) {case 0 -> 125; case 1 -> 126; case 2 -> 79; case 3 -> 2; case 4 -> 48; case 5 -> 63; default -> 115;};
            // Each char is XORed with 109 ^ mask, with the mask cycling over seven values by
            // position.
            chars[i] = (char) (chars[i] ^ (109 ^ mask));
            i++;
        } while (i < chars.length);
        lookupKey = new String(chars).intern();
    }

    public EventGroup getScope() {
        return scope;
    }
    
    public Schedule getEngine() {
        return engine;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String format(String s) {
        return null;
    }

    @Bindable
    public Object evaluateToString(String s) {
        Object value = evaluate(s);
        if (value == null) {
            // A null result becomes an empty string, so callers never get null from this method.
            return new String("");
        } else {
            return value.toString();
        }
    }

    @Bindable
    public Object evaluate(String s) {
        if (engine == null) {
            return null;
        }
        if (engine instanceof ArrayEvaluator) {
            // Splitting on "" gives one element per character; for example, "ab" becomes ["a",
            // "b"].
            var symbols = s.split("");
            return ((ArrayEvaluator) engine).evaluate(lookupKey, symbols);
        } else {
            return AttributeResolver.resolve(s, engine);
        }
    }

    @Override
    public Object resolve(String s) {
        return null;
    }

    public ExpressionEvaluator(EventGroup scope, Schedule engine) {
        this.scope = scope;
        this.engine = engine;
    }
}

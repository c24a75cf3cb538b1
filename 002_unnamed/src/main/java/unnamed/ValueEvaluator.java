/*
 * Lets a TimeSpan from a SpanCollection be evaluated as a tree element. evaluate passes
 * expressions to the span itself when it is an Invoker, with lookupKey first, and to
 * Lookup.evaluate otherwise.
 */
package unnamed;

import annotations.Localized;

public class ValueEvaluator implements TreeElement {
    private static final String lookupKey;
    
    // Поля класса
    
    private SpanCollection context;
    private TimeSpan source;
    
    // Получение значения поля context
    
    public SpanCollection getContext() {
        return context;
    }
    
    // Получение значения поля source
    
    public TimeSpan getSource() {
        return source;
    }
    
    public boolean isEnabled() {
        return true;
    }
    
    @Localized
    public Object evaluate(String expression) {
        // No source means no value, and evaluateToString then returns an empty string.
        if (this.source == null) {
            return null;
        }
        if (this.source instanceof Invoker) {
            return ((Invoker) this.source).invoke(lookupKey, expression.split(""));
        } else {
            return Lookup.evaluate(expression, this.source);
        }
    }

    @Localized
    public Object evaluateToString(String expression) {
        Object result = this.evaluate(expression);
        if (result == null) {
            return new String("");
        } else {
            return result.toString();
        }
    }
    
    /**
     * Both lookup and format ignore their argument and return null.
     */
    public Object lookup(String output) {
            return null;
    }
    
    public String format(String output) {
            return null;
    }
    
    // Конструктор
    
    public ValueEvaluator(SpanCollection context, TimeSpan source) {
        this.context = context;
        this.source = source;
    }

	static {
		// XORs each character of the text with key 60 combined with a constant chosen by its index
		// modulo 7, and interns the result as lookupKey.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 60;
		// Расшифровка строки: первый символ обрабатывается до проверки длины
		do {
			switch (index % 7) {
				case 0:  chars[index] = (char)(chars[index] ^ (key ^ 'h')); break;
				case 1:  chars[index] = (char)(chars[index] ^ (key ^ '0')); break;
				case 2:  chars[index] = (char)(chars[index] ^ (key ^ 'A')); break;
				case 3:  chars[index] = (char)(chars[index] ^ (key ^ ',')); break;
				case 4:  chars[index] = (char)(chars[index] ^ (key ^ '$')); break;
				case 5:  chars[index] = (char)(chars[index] ^ (key ^ 'v')); break;
				default:  chars[index] = (char)(chars[index] ^ (key ^ '`')); break;
			}
			index++;
		} while (index < length);
		lookupKey = new String(chars).intern();
	}
}

package unnamed;

/**
 * A project setting whose text is not a number.
 */
public class ParseException2 extends CheckedException {
    /**
     * The message reads "key: " followed by the cause's own message.
     */
    public ParseException2(String key, NumberFormatException cause) {
        super(key + ": " + cause.getMessage(), cause);
    }
}

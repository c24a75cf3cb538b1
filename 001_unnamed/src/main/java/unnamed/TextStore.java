package unnamed;

public class TextStore {
    /**
     * One static text shared by all users; null until set.
     */
    public static String text;
}

/*
 * Holds a process-wide int array that other classes read and replace through the static getter and
 * setter, plus text decoded from embedded chars at class load. key is always null once the class
 * is initialized.
 */
package unnamed;

public class GuardHolder {

    private static final String text;

    static final String key;

    private static int[] guard;

    static {
        // Gives the shared array five zero entries on first load, so getGuard returns non-null
        // afterwards unless setGuard(null) is called.
        if (GuardHolder.getGuard() == null) GuardHolder.setGuard(new int[5]);
        // Decodes the embedded string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // Each char is XORed with 71 ^ mask; e.g. index 2 uses mask 123, so 71 ^ 123 = 60.
            chars[index] = (char) (chars[index] ^ (71 ^ mask));
            index++;
        } while (index < chars.length);
        text = new String(chars).intern();
        key = null;
    }

    private GuardHolder() {
    }

    public static void setGuard(int[] guard) {
        GuardHolder.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    public static Object placeholder;
}

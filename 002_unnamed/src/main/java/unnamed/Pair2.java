/*
 * Holds two object references, of which only the first can be changed, plus a class-wide tag that
 * the static block sets to empty when unset. The constructor calls Settings4.apply only if the tag
 * is null.
 */
package unnamed;

public class Pair2 {
    private Object first = null;
    private Object second = null;
    private static String tag;

    static {
        if (getTag() == null)
            setTag("");
    }

    public Pair2(Object first, Object second) {
        final String tag = getTag();
        this.first = first;
        this.second = second;
        if (tag == null)
            Settings4.apply("");
    }

    public Object getSecond() {
        return second;
    }

    public Object getFirst() {
        return first;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public static void setTag(String tag) {
        Pair2.tag = tag;
    }

    public static String getTag() {
        return tag;
    }
}

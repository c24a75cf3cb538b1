/*
 * Holds a Size2 and a Progress strategy. Every constructor leads to the (Size2, Progress) one,
 * which passes both through the setters. The setters replace null with defaults, a 0 by 100 size
 * and BoundedProgress(1). So neither field is null after construction, and toString can format
 * width, height and strategy text.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

public class SizedPane {

    @NonNull protected Size2 size;
    @NonNull protected Progress strategy;

    public SizedPane() {
        // Ends with size 0 by 100 and BoundedProgress(1).
        this(null, null);
    }
    public SizedPane(@Nullable Progress strategy) {
        this(null, strategy);
    }
    public SizedPane(float width, float height) {
        this(width, height, null);
    }
    public SizedPane(float width, float height, @Nullable Progress strategy) {
        this(new Size2(width, height), strategy);
    }
    public SizedPane(@Nullable Size2 size) {
        this(size, null);
    }
    public SizedPane(@Nullable Size2 size, @Nullable Progress strategy) {
        this.setSize(size);
        this.setStrategy(strategy);
    }
    public SizedPane(float width, float height, int history) {
        // history goes straight to BoundedProgress, so 5 gives BoundedProgress(5).
        this(width, height, new BoundedProgress(history));
    }

    public Progress getStrategy() {
        return this.strategy;
    }
    public Size2 getSize() {
        return this.size;
    }
    /**
     * Final, so a subclass can't change what the constructor's call does. Returns false when null
     * was replaced by the 0 by 100 default, and true when the given size was kept.
     */
    public final boolean setSize(@Nullable Size2 size) {

        if (size == null) {
            this.size = new Size2(0.0F, 100.0F);
            return false;
        }
        else {
            this.size = size;
        }
        return true;
    }
    /**
     * Same contract: null becomes BoundedProgress(1) and the call returns false.
     */
    public final boolean setStrategy(@Nullable Progress strategy) {

        if (strategy == null) {
            this.strategy = new BoundedProgress(1);
            return false;
        }
        else {
            this.strategy = strategy;
        }
        return true;
    }

    private final static String format;

    // Decodes the format string
    static {
        // Each char is XORed with 102 combined with one of seven key chars chosen by index mod 7.
        char[] u = "".toCharArray();
        int k = 102;
        int m = 0;
        do {
            char ch;
            switch (m % 7) {
                case 0:
                    ch = '0';
                    break;
                case 1:
                    ch = '\'';
                    break;
                case 2:
                    ch = 'V';
                    break;
                case 3:
                    ch = 'G';
                    break;
                case 4:
                    ch = 'J';
                    break;
                case 5:
                    ch = ']';
                    break;
                default:
                    ch = 'I';
                    break;
            }
            u[m] = (char) (u[m] ^ (k ^ ch));
            m++;
        } while (m < u.length);
        format = new String(u).intern();
    }

    @Override
    public String toString() {
        // Fills the format with width, height and the strategy's own toString, in that order.
        return String.format(SizedPane.format, this.size.getWidth(), this.size.getHeight(), this.strategy.toString());
    }
}

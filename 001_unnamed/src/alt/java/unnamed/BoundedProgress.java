/*
 * A progress with its own bound and no parent progress, so getParent in the base class returns
 * null. The bound is set in the constructor and can later be changed only through validate, and
 * only to a value above the current count.
 */
package unnamed;

public class BoundedProgress extends AbstractProgress
{
    protected int max;
    private static final String errorMessage;
    
    public BoundedProgress(final int max) {
        // Rejecting a bound below 1 keeps getPercent in the base class from dividing by zero or by
        // a negative max.
        if (max < 1) {
            throw new IllegalArgumentException(BoundedProgress.errorMessage);
        }
        this.max = max;
    }
    
    @Override
    public boolean validate(final int n) {
        // A new bound is taken only if it exceeds the current count. With count 3, validate(3)
        // returns false and validate(4) sets max to 4. A bound lower than the old max is also
        // taken, as long as it is above the count.
        if (n <= this.getCount()) {
            return false;
        }
        this.max = n;
        return true;
    }
    
    @Override
    public int getMax() {
        return this.max;
    }
    
    @Override
    public ProgressNode getParentProgress() {
        return null;
    }
    
    static {
        // Decodes the packed error message.
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 116;
                    break;
                }
                case 1: {
                    mask = 38;
                    break;
                }
                case 2: {
                    mask = 45;
                    break;
                }
                case 3: {
                    mask = 90;
                    break;
                }
                case 4: {
                    mask = 114;
                    break;
                }
                case 5: {
                    mask = 47;
                    break;
                }
                default: {
                    mask = 26;
                    break;
                }
            }
            // Each character is XORed with 22 mixed with a mask picked by its position modulo 7.
            chars[i] = (char)(chars[i] ^ (22 ^ mask));
            ++i;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }
}

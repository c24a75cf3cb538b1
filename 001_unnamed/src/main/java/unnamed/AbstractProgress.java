/*
 * Tracks a count toward a maximum that subclasses supply, and reports each accepted change to an
 * optional listener as a percentage plus a Messages value. Every count change goes through
 * setCount, which refuses counts above getMax and only then stores the value and calls the
 * listener. reset, advance and finish are thin wrappers over setCount. notifyListener calls the
 * listener with a null percentage. The parent chain is reached through getParentProgress, which
 * subclasses supply.
 */
package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.util.function.BiConsumer;

public abstract class AbstractProgress
{
    @ParamMemberTargetAlt
    protected BiConsumer<Float, Messages> listener;
    protected int count;
    private static final String format;
    
    public AbstractProgress() {
        this.listener = null;
        this.count = 0;
    }
    
    public void reset() {
        this.setCount(0, ShaderRef.RESET);
    }
    
    public boolean advance(@ParamMemberTargetAlt final Messages messages) {
        // Advancing at the bound returns false and leaves the count unchanged. With max 5 and
        // count 5, advance gives false.
        return this.setCount(this.getCount() + 1, messages);
    }
    
    public boolean notifyListener(@ParamMemberTargetAlt final Messages messages) {
        if (this.getListener() == null) {
            return false;
        }
        // The percentage argument is null here, so a listener must cope with a null first
        // argument.
        this.getListener().accept(null, messages);
        return true;
    }
    
    public boolean setCount(final int count, @ParamMemberTargetAlt final Messages messages) {
        // Only the upper bound is checked, and negative counts are stored as given.
        if (count > this.getMax()) {
            return false;
        }
        this.count = count;
        if (this.getListener() != null) {
            this.getListener().accept(this.getPercent(), messages);
        }
        return true;
    }
    
    public abstract boolean validate(final int max);
    
    public int getCount() {
        return this.count;
    }
    
    public boolean isComplete() {
        // Uses >=, so a count equal to max counts as complete.
        return this.getCount() >= this.getMax();
    }
    
    public abstract int getMax();
    
    public float getPercent() {
        // Float arithmetic gives a count of 1 out of a max of 3 as about 33.33. A max of zero
        // would give infinity, or NaN when the count is also zero.
        return 100.0F * this.getCount() / this.getMax();
    }
    
    @ParamMemberTargetAlt
    public abstract ProgressNode getParentProgress();
    
    @ParamMemberTargetAlt
    public AbstractProgress getParent() {
        final ProgressNode parentProgress = this.getParentProgress();
        // No parent node means no parent progress.
        return (parentProgress == null) ? null : parentProgress.getProgress();
    }
    
    public void finish(@ParamMemberTargetAlt final Messages messages) {
        this.setCount(this.getMax(), messages);
    }
    
    @Override
    public String toString() {
        // The format receives count, max and percent, in that order.
        return String.format(AbstractProgress.format, this.getCount(), this.getMax(), this.getPercent());
    }
    
    public void setListener(@ParamMemberTargetAlt final BiConsumer<Float, Messages> listener) {
        this.listener = listener;
    }
    
    @ParamMemberTargetAlt
    public BiConsumer<Float, Messages> getListener() {
        return this.listener;
    }
    
    @NonNull
    public AbstractProgress asBase() {
        return this;
    }
    
    static {
        // Decodes the packed format string.
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 25;
                    break;
                }
                case 1: {
                    mask = 4;
                    break;
                }
                case 2: {
                    mask = 104;
                    break;
                }
                case 3: {
                    mask = 73;
                    break;
                }
                case 4: {
                    mask = 68;
                    break;
                }
                case 5: {
                    mask = 3;
                    break;
                }
                default: {
                    mask = 34;
                    break;
                }
            }
            // Each character is XORed with 49 mixed with a mask picked by its position modulo 7.
            chars[i] = (char)(chars[i] ^ (49 ^ mask));
            ++i;
        } while (i < chars.length);
        format = new String(chars).intern();
    }
}

/*
 * Excludes Element3 items that match the base Criterion predicate, tagged with an AlignMode that
 * decides whether the filter is active. The mode is given directly, copied from another
 * ModeFilter, or read from a stream as an int ordinal in the same form writeTo emits. Activity
 * depends on shared application state, namely the current project's fit mode.
 */
package app.filters;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import unnamed.AppContext5;
import unnamed.Region3;
import unnamed.ClashContext;
import unnamed.Criterion;
import unnamed.Element3;

public class ModeFilter extends Criterion {

    protected AlignMode mode = AlignMode.AS_IS;

    public ModeFilter(ModeFilter source) {
        this(source.getBody(), source.getContext(), source.mode);
    }

    public ModeFilter(Region3 body, ClashContext context, AlignMode mode) {
        super(body, context);
        this.mode = mode;
    }

    /**
     * The super call leaves mode at its AS_IS initializer until readFrom replaces it; an ordinal
     * outside the enum throws.
     */
    public ModeFilter(Region3 body, ClashContext context, DataInputStream stream) throws IOException {
        super(body, context);

        readFrom(stream);
    }

    @Override
    public Criterion withBody(Region3 body) {
        return new ModeFilter(body, context, mode);
    }

    public void readFrom(DataInputStream stream) throws IOException {
        mode = AlignMode.values()[stream.readInt()];
    }

    public void writeTo(DataOutputStream stream) throws IOException {
        stream.writeInt(getMode().ordinal());
    }

    /**
     * Returns a single space, so this filter stores no properties.
     */
    @Override
    protected String serializeProperties(boolean restrict) {
        return " ";
    }

    @Override
    public String getName() {
        return key;
    }

    public AlignMode getMode() {
        return mode;
    }

    public void setMode(AlignMode mode) {
        this.mode = mode;
    }

    /**
     * Negates the base predicate, so matching elements are dropped.
     */
    @Override
    public Predicate<Element3> getPredicate() {

        return super.getPredicate().negate();

    }

    /**
     * The argument must be a decimal strategy index; a non-numeric string throws
     * NumberFormatException.
     */
    @Override
    public String describe(String from) {

        return modeAt(Integer.parseInt(from)).toString();
    }

    /**
     * With three strategies, indices 0 to 2 ask that strategy to resolve a mode for this filter,
     * while -1 or 3 give NONE.
     */
    public AlignMode modeAt(int index) {

        AppContext5 context = AppContext5.getInstance();

        return index >= 0 && index < context.getStrategies().size() ?

                context.getStrategies().get(index).resolveMode(this)

                : AlignMode.NONE;

    }

    @Override
    public void update(boolean first, boolean second) {
    }

    /**
     * A NONE mode is never active, even when the project's fit mode is also NONE.
     */
    @Override
    public boolean isActive() {
        return AppContext5.getInstance().getCurrentProject().getFitMode() == getMode() && getMode() != AlignMode.NONE;
    }

    @Override
    protected boolean copyFrom(Criterion that) {
        // True only when the base copy succeeds and the source is a ModeFilter; only then is the
        // mode copied.
        if (super.copyFrom(that)) {

            if (that instanceof ModeFilter) {

                ModeFilter other = (ModeFilter) that;

                mode = other.mode;
                return true;

            }
        }

        return false;
    }

    private final static String key;

    // decodes the obfuscated name: each char xored with a fixed key and a rotating mask
    static {

        // Builds the name in key by XORing each char with 67 and a mask that cycles every seven
        // chars.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 91;
                    break;
                }
                case 1: {
                    mask = 35;
                    break;
                }
                case 2: {
                    mask = 38;
                    break;
                }
                case 3: {
                    mask = 103;
                    break;
                }
                case 4: {
                    mask = 47;
                    break;
                }
                case 5: {
                    mask = 114;
                    break;
                }
                default: {
                    mask = 99;
                }
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
            ++index;
        } while (index < chars.length);
        key = new String(chars).intern();
    }
}

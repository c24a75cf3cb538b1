/*
 * Patch entry tied to one CurveMode; it is active only while ParseSettings' active entry has that
 * same mode. Its vertex filter is always the negation of the one inherited from PatchEntry. The
 * mode is saved to binary streams and read back from them as an enum ordinal, and it is copied by
 * copyFrom, withContext and the copy constructor.
 */
package app.patch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import unnamed.Document5;
import unnamed.PatchEntry;
import unnamed.PatchRegion;
import unnamed.Vertex;

/**
Layer that is active while its transform mode is the current one
*/
public class TransformLayer extends PatchEntry {
    protected CurveMode transform = CurveMode.AS_IS;

    public TransformLayer(TransformLayer src) {
        // Copies region, document and mode from the source.
        this(src.getRegion(), src.getDocument(), src.transform);
    }
    public TransformLayer( PatchRegion cont, Document5 window, CurveMode transform) {
        super(cont, window);
        this.transform = transform;
    }
    public TransformLayer( PatchRegion cont, Document5 window, DataInputStream dis) throws IOException {
        super(cont, window);
        readFrom(dis);
    }

    @Override
    public PatchEntry withContext( PatchRegion newContainer) {
        return new TransformLayer( newContainer, document, transform);
    }


    public void readFrom(DataInputStream dis) throws IOException {
        // Reads a 4-byte ordinal; a value outside CurveMode throws ArrayIndexOutOfBoundsException.
        transform = CurveMode.values()[dis.readInt()];
    }
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(getTransform().ordinal());
    }


    @Override
    protected String buildOptions(boolean detail) {
        // Has no options; returns a single space rather than an empty string.
        return " ";
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public CurveMode getTransform() {
        return this.transform;
    }

    public void setTransform(CurveMode transformIn) {
        transform = transformIn;
    }


    @Override
    public Predicate<Vertex> filterPredicate() {
        // Always the negation of the base filter, whatever the mode.
        return super.filterPredicate().negate();
    }

    @Override
    public boolean isActive() {
        // Compares the mode of the active ParseSettings entry with this layer's mode; NONE is
        // never active, even when both are NONE.
        return
             (ParseSettings.getInstance().getActive().getMode() == getTransform())
                && getTransform() != CurveMode.NONE ;
    }

    @Override
    protected boolean copyFrom(PatchEntry l) {
        if (!super.copyFrom(l)) return false;
        if (l instanceof TransformLayer) { this.transform = ((TransformLayer)l).transform;
            return true; }
        return false; }

    @Override
    public String describe(String input) {
        // The input must be a decimal index, or parseInt throws; the index goes through
        // transformAt.
        return transformAt(Integer.parseInt(input)).toString();
    }

    @Override
    public void refresh(boolean update, boolean full) {
    }

    /**
     * An index outside the list of settings entries, such as -1 or the list size, gives NONE;
     * otherwise the entry at that index resolves the mode for this layer.
     */
    public CurveMode transformAt(int index) {
        ParseSettings set = ParseSettings.getInstance();
        if (index < 0 || index >= set.getEntries().size()) {
            return CurveMode.NONE; }
        return set.getEntries().get(index).modeOf(this);
    }

    private static final String TYPE_NAME;
    // decodes the type name
    static {
        char[] chars = "".toCharArray();
        int key = 19;
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0: salt = 118; break;
                case 1: salt = 113; break;
                case 2: salt = 38; break;
                case 3: salt = 111; break;
                case 4: salt = 81; break;
                case 5: salt = 101; break;
                default: salt = 106; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        TYPE_NAME = new String(chars).intern();
    }

}

/*
 * Patch entry whose isolation mode decides how the vertex filter inherited from PatchEntry
 * applies: passed through, negated, or dropped. The mode is set at construction, can be changed
 * later, and is copied by copyFrom and withContext. buildOptions reads the mode from stored
 * settings for the region's solid, or writes the current mode into a fresh settings map when
 * defaults are asked for.
 */
package app.patch;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import annotations.NonNull;
import ui.SecurityGuard;
import unnamed.BaseSolid;
import unnamed.Bounds2;
import unnamed.Document5;
import unnamed.LineRenderer;
import unnamed.PatchEntry;
import unnamed.PatchRegion;
import unnamed.SelectionManager;
import unnamed.SettingsStore;
import unnamed.Vertex;

/**
Entry used to filter what sort of vertices are affected
 • NONE      = This layer does nothing
 • EXCLUDE   = The filter is negated
 • ISOLATE   = The filter applies as is
*/
public class IsolationLayer extends PatchEntry {
    protected Isolation mode;

    /**
     * Uses the solid both as region and, through getContext, as the source of the document.
     */
    public IsolationLayer( @NonNull BaseSolid solid) {
        this(solid, solid.getContext());
    }

    public IsolationLayer( @NonNull BaseSolid solid, Isolation isolation) {
        this(solid, solid.getContext(), isolation);
    }

    public IsolationLayer( @NonNull PatchRegion cont, @NonNull Document5 window) {
        this(cont, window, Isolation.ISOLATE);
    }

    public IsolationLayer( @NonNull PatchRegion cont, @NonNull Document5 window, Isolation isoMode) {
        super(cont, window);
        this.mode = isoMode;
    }

    // a region cut in a view: it filters the document the views work on now (GUESS: the view's bounds only placed the
    // region)
    public IsolationLayer( @NonNull PatchRegion cont, Bounds2 viewBounds) {
        this(cont, SelectionManager.getCurrentDocument());
    }

    @Override
    public boolean isIsolated() {
        // True only in ISOLATE; EXCLUDE also filters, but reports false here.
        return this.mode == Isolation.ISOLATE;
    }

    public void setIsolation(Isolation mode) {
        this.mode = mode;
    }

    public Isolation getIsolation() {
        return mode;
    }

    /**
     * Returns the same field as getIsolation.
     */
    public Isolation getIsolationMode() {
        return mode;
    }

    @Override
    public String describe(String detail) {
        // Ignores the argument and returns only the mode's label.
        return mode.getLabel();
    }





    @Override
    public boolean isActive() {
        // Any mode but NONE counts as active.
        return mode != Isolation.NONE;
    }

    @Override
    protected String buildOptions(boolean defaultValues) {
        // Regions that are not a BaseSolid have no stored settings and get an empty option string.
        if (!(getRegion() instanceof BaseSolid)) return "";
        SettingsStore map = SecurityGuard.findSettings((BaseSolid) getRegion(), getTypeName());

        // Reading stored settings starts from ISOLATE, so a store without the mode key leaves the
        // layer in ISOLATE.
        if (!defaultValues) {mode = Isolation.ISOLATE; };
        if (map != null) {

            if (defaultValues) {
                // For defaults, a new store holding two keys with empty values is serialized, and
                // the lookup result is not used.
                map = new SettingsStore();
                map.put(STRINGS[0], "");
                map.put(STRINGS[2], "");
            }
            for (Iterator iterator = map.entries().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey(), val = (String) entry.getValue();
                if (key.toLowerCase().equals(STRINGS[1])) {
                    // The stored value is the enum ordinal as text; text that is not a number, or
                    // an index outside the enum, makes this throw.
                    if (!defaultValues) { mode = Isolation.values()[Integer.parseInt(val)]; }
                    else { entry.setValue(Integer.toString(mode.ordinal())); };
                }
            }
        }

        return LineRenderer.serialize(map);
    }
    @Override
    public String getTypeName() { return STRINGS[3]; }

@Override
protected boolean copyFrom(PatchEntry l) {
        // The base class copies its state first; a failure there, or a source of another type,
        // returns false.
        if (!super.copyFrom(l)) return false;
        if (l instanceof IsolationLayer) {
            this.mode = ((IsolationLayer)l).mode;
            return true; }
    return false; }


@Override
public PatchEntry withContext( PatchRegion newContainer) {
        // Same document and mode, but attached to the given region.
        return new IsolationLayer( newContainer, document, mode);
        }

@Override
public Predicate<Vertex> filterPredicate() {
        Predicate<Vertex> primary  = super.filterPredicate();
        // ISOLATE keeps the base predicate and EXCLUDE negates it; NONE goes to default and
        // returns null, so callers must handle a null predicate.
        switch (getIsolation()) {
case ISOLATE: return primary;
default: return null;
case EXCLUDE: return primary.negate();
        }
        }

    private static final String[] STRINGS;
    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\b';
        int key = 3;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int salt;
                switch (i % 7) {
                    case 0: salt = 96; break;
                    case 1: salt = 29; break;
                    case 2: salt = 73; break;
                    case 3: salt = 49; break;
                    case 4: salt = 21; break;
                    case 5: salt = 5; break;
                    default: salt = 33; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 39;
            secondBlock = true;
        }
        STRINGS = decoded;
    }
}

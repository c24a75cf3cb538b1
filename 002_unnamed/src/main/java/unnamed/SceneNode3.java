package unnamed;

import annotations.Nullable;

import geometry.Geometry2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneNode3 {

    /**
     * Assigned once, from entry 24 of the table the static block fills.
     */
    public static final String title;
    private static final String[] lookupTable;

    public int indices[] = null;
    public Object content = null;
    public boolean dirty = false;
    @Nullable
    private BaseSolid owner = null;

    public Object value = null;
    public GroupElement group = null;
    public Transform3D transform = new Transform3D();
    public Geometry2 bounds = new Geometry2();
    @Nullable
    private PickResult2 view = null;
    public Geometry2 extent = null;

    public String name = null;
    public Object source = null;
    public Vector3 listener = null;
    public ViewState state = new ViewState(null);

    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public double scale   = 1.0;
    public boolean enabled = false;
    public boolean autoRefresh = true;
    public boolean hidden = false;
    public BaseSolid root;
    public DataSource2 header = null;

    /**
     * Both stacks start non-null and have no setter.
     */
    private Selection primaryStack = new Selection();
    private Selection secondaryStack = new Selection();

    static
    {
        // There are 26 slots, filled in chunk order. toString and describe reach entries by
        // position, so a changed blob must keep every chunk at its index.
        final String[] anagrams = new String[26];
        int index = 0;

        // Two encoded blobs, the first keyed with 10 and the second with 11.
        // Every chunk but the first of a blob is preceded by its length.
        String anagram = "";
        int anagramLenght = anagram.length();
        int current = 30;
        int blockNumber = 10;
        int j = -1;

        while (true)
        {
            // Here j sits on the length char of the next chunk; the increment steps over it, or
            // from -1 to 0 for a blob's first chunk.
            j++;
            final char[] blockChars = anagram.substring(j, j + current).toCharArray();

            for (int ii = 0; ii < blockChars.length; ++ii)
            {
                int k;

                switch (ii % 7)
                {
                    case 0 -> k = 49;
                    case 1 -> k = 10;
                    case 2 -> k = 31;
                    case 3 -> k = 16;
                    case 4 -> k = 121;
                    case 5 -> k = 114;
                    default -> k = 113;
                }

                // Each char is XORed with the block number and with a key that cycles every seven
                // positions; the cycle restarts at each chunk.
                blockChars[ii] ^= blockNumber ^ k;
            }

            anagrams[index++] = new String(blockChars).intern();
            j += current;

            if (j < anagramLenght)
            {
                current = anagram.charAt(j);
                continue;
            }

            if (blockNumber == 11)
                break;

            // The second blob's first chunk is 11 chars long under block number 11; the loop ends
            // after that blob's last chunk.
            anagram = "";
            anagramLenght = anagram.length();
            current = 11;
            blockNumber = 11;
            j = -1;
        }

        lookupTable = anagrams;
        title = lookupTable[24];
    }

    public Selection getPrimaryStack() {
        return primaryStack;
    }

    public Selection getSecondaryStack() {
        return secondaryStack;
    }

    @Nullable
    public BaseSolid getOwner() {
        return owner;
    }

    @Nullable
    public Geometry2 getViewBounds()
    {
        // Null when no view is set; otherwise the bounds of the stored copy's root.
        return (getView() != null) ? getView().getRoot().getBounds() : null;
    }

    @Nullable
    public PickResult2 getView() {
        return view;
    }

    public SceneNode3 setView(PickResult2 view)
    {
        if (RuntimeFlags.debug && view != null)
            Log.logger.debug(lookupTable[5] + view);

        // keeps a copy, not the caller's instance
        this.view = (view != null) ? new PickResult2(view) : null;
        return this;
    }

    @Override
    public String toString()
    {
        // Nine keys in a fixed order; describe returns one line per key in that order, and each
        // line gets entry 11 in front of it here.
        final String[] y = new String[9]; 
        y[0] = title;
        y[1] = lookupTable[23];
        y[2] = lookupTable[0];
        y[3] = lookupTable[4];
        y[4] = lookupTable[22];
        y[5] = lookupTable[7];
        y[6] = lookupTable[6];
        y[7] = lookupTable[2];
        y[8] = lookupTable[18];
        
        final StringBuilder q = new StringBuilder();
        for (final String l : describe(y))
        {
            q.append(lookupTable[11]);
            q.append(l);
        }
        
        return q.toString();
    }

    public List<String> describe(String[] pkeys)
    {
        final List<String> list = new ArrayList<>();
        final int length = pkeys.length;

        for (int i = 0; i < length;)
        {
            final String key = pkeys[i];
            // A key matching no branch, or a null field behind one, keeps this default; pkeys must
            // hold no null key.
            String value = lookupTable[21];

            if (key.equals(lookupTable[17]))
                value = (state != null) ? state.toString() : value;
            else if (key.equals(lookupTable[14]))
                value = Boolean.toString(hidden);
            else if (key.equals(lookupTable[3]))
                value = Boolean.toString(enabled);
            else if (key.equals(lookupTable[16]))
                value = (owner != null) ? owner.getLabel() : value;
            else if (key.equals(lookupTable[1]))
                value = (root != null) ? root.getLabel() : value;
            else if (key.equals(lookupTable[12]))
                value = (group != null) ? group.getModel().getTitle() : value;
            else if (key.equals(lookupTable[13]))
                value = (header != null) ? header.getDisplayName() : value;
            else if (key.equals(lookupTable[19]))
                value = (getView() != null) ? getView().toString() : value;
            else if (key.equals(lookupTable[9]))
                value = (primaryStack != null) ? primaryStack.toString() : value;
            else if (key.equals(lookupTable[20]))
                value = (secondaryStack != null) ? secondaryStack.toString() : value;
            else if (key.equals(lookupTable[10]))
                value = bounds.toString();

            // The empty middle part puts two spaces between key and value, as in "key  value".
            list.add(String.join(" ", key, "", value));

            ++i;
        }

        return list;
    }

    public boolean hasState() {
        // False when there is no state.
        return (state != null) && state.isComplete();
    }

    public boolean hasOwner() {
        return (owner != null);
    }

    /**
     * The owner is stored before any logging, so the early returns only skip further log lines.
     */
    public void setOwner(@Nullable BaseSolid owner)
    {
        this.owner = owner;

        if (RuntimeFlags.debug)
            if (owner != null) {
                if (owner instanceof GroupElement)
                {Log.logger.error(lookupTable[25] + ((GroupElement) owner).getModel().getTitle());
                 return; }

                Log.logger.error(lookupTable[15] + owner.getName());
            }
            else {Log.logger.error(lookupTable[8]); return;}
    }

    public boolean isTopView(ViewMode2 dim)
    {
        try {
            // Any null along the chain from state to the view mode ends in the caught exception,
            // and the answer is false.
            return state.context.getView().getViewMode().equals(Context3D.TOP_VIEW);
        }
        catch (NullPointerException e) {
            return false;
        }
    }
}

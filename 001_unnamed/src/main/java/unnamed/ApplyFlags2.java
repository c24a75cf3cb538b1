/*
 * Holds optional flag values and pushes only the non-null ones onto a subtree, passing recursive
 * along so that descendants can be updated as well.
 */
package unnamed;

import annotations2.NonNull;

public class ApplyFlags2 {
    /**
     * A null value means "leave unchanged". AudioContent receives all three values, nulls
     * included, and a subtree that is both a Change and an AudioContent is updated through both
     * paths.
     */
    public Boolean selected;
    public Boolean highlighted;
    public Boolean locked;
    public boolean recursive;

    public void applyTo(@NonNull ActiveTool subTree){
        if (subTree instanceof Change n) {
            if (selected != null)
                n.setSelected(selected, recursive);
            if (highlighted != null)
                n.setHighlighted(highlighted, recursive);
            if (locked != null)
                n.setLocked(locked, recursive);
        }

        if (subTree instanceof AudioContent tv) {
            tv.applyFlags(highlighted, locked, selected, null, null, recursive);
        }
    }
}

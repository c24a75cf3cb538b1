package unnamed;

import java.util.EventListener;

/** Listener */
public interface TreeChangeListener extends EventListener {
    /** Item inserted */
    public void onInsert(final EventArgs obj);
    /** Item removed */
    public void onDelete(final EventArgs obj);
    /** Item replaced */
    public void onReplace(final EventArgs obj);
    /** Item move */
    public void onMove(final EventArgs obj);
    /** Item changed */
    public void onChange(final EventArgs obj);
    /** Tree refreshed */
    public void onRefresh(final EventArgs obj);
}

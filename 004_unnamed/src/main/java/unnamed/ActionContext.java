/*
 * Carries the data for one action. The CacheEntry handler and the ChangeType source are fixed at
 * construction. The owner, flag, payload, lifecycle and selection can change later. setOwner and
 * setFlagged return this, so their calls can be chained.
 */
package unnamed;

import javax.swing.JButton;
public class ActionContext {
    private CacheEntry handler;
    private Object payload = null;
    private boolean flagged;
    private ChangeType source;
    private ActionOwner owner;
    private static int counter;

    static {
        // counter starts at zero, so checkCounter returns 116 here and counter is set to 87; the
        // value is shared by every instance.
        if (checkCounter() == 0) {
            setCounter(87);
        }

    }

    public ActionOwner getOwner() {
        return this.owner;
    }

    public ActionContext setOwner(ActionOwner owner) {
        this.owner = owner;
        return this;
    }

    public ActionContext(CacheEntry handler, ChangeType source) {
        this.handler = handler;
        this.source = source;
    }

    public ActionContext(CacheEntry handler, ChangeType source, boolean flagged) {
        this(handler, source);
        this.flagged = flagged;
    }

    public CacheEntry getHandler() {
        return this.handler;
    }

    public ActionContext setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public Object getData() {
        return this.payload;
    }

    public void setData(Object data) {
        this.payload = data;
    }

    public ChangeType getSource() {
        return this.source;
    }

    public static void setCounter(int x) {
        counter = x;
    }

    public static int getCounter() {
        return counter;
    }

    public static int checkCounter() {
        return getCounter() == 0 ? 116 : 0;
    }

    public Lifecycle lifecycle;
    public Object selected;
    /**
     * Always returns null and looks up no instance.
     */
    public static Object current() { return null; }
    public Lifecycle getLifecycle() { return lifecycle; }
    public Object getSelected() { return selected; }
}

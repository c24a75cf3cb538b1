/*
 * Carries an event source plus optional tag and extra values, which start null and which listeners
 * may set later. Constructing one also checks Guard2's shared guards. When those are non-null, it
 * replaces UnitModePanel's cached array with a fresh three-element array.
 */
package unnamed;

public class ChangeEventPayload {
    
    private Object source;
    private Object tag;
    private Object extra;
    
    public ChangeEventPayload(final Object source) {
        this.source = null;
        final Guard2[] guards = UnitModePanel.getCachedArray();
        this.tag = null;
        final Guard2[] array = guards;
        this.extra = null;
        this.source = source;
        if (Guard2.getGuards() != null) {
            UnitModePanel.setCachedArray(new Guard2[3]);
        }
    }
    
    public Object getSource() {
        return this.source;
    }
    
    public Object getTag() {
        return this.tag;
    }
    
    public Object getExtra() {
        return this.extra;
    }
    
    public void setTag(final Object tag) {
        this.tag = tag;
    }
    
    public void setExtra(final Object extra) {
        this.extra = extra;
    }
}

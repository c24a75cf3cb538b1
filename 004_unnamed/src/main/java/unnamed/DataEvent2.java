/*
 * Carries an event source plus optional tag and extra values, which start null and which listeners
 * may set later. Constructing one also reads FileChooserPanel's guard array. When that array is
 * non-null, it replaces Guard2's shared guards with a fresh one-element array.
 */
package unnamed;

public class DataEvent2 {
    
    private Object source;
    private Object tag;
    private Object extra;
    
    public DataEvent2(final Object source) {
        final Guard2[] guards = FileChooserPanel.getGuard();
        final Guard2[] array = guards;
        this.source = null;
        this.tag = null;
        this.extra = null;
        this.source = source;
        if (array != null) {
            Guard2.setGuards(new Guard2[1]);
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

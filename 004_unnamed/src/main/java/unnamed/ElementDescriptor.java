/*
 * Holds an element's fixed label and key, plus mutable state, parent link and layout; state starts
 * as UNKNOWN.
 */
package unnamed;

public class ElementDescriptor {

    public final String label;
    public final String key;

    public Bootstrap state = Bootstrap.UNKNOWN;

    public AnchorLink parent;
    public Builder layout;

    public ElementDescriptor(String label, String key) {
        this.label = label;
        this.key = key;
    }

}

/*
 * Mutable holder for one on/off flag, off by default.
 */
package unnamed;

public class Toggle {

    private boolean enabled;

    public Toggle() { this(false); }

    public Toggle(boolean enabled) { this.setEnabled(enabled); }

    public boolean getEnabled() { return this.enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}

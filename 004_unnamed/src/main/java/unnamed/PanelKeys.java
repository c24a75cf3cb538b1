package unnamed;

// the three rule keys a tab's panel is built from (TabHolder passes them to PanelFactory.createPanel; their
// texts sit in TabHolder's hidden table): GUESS the order label, list, value
public class PanelKeys {
    public final String labelKey;
    public final String listKey;
    public final String valueKey;

    /**
     * The keys are kept as given. None is checked or defaulted, so a null stays null.
     */
    public PanelKeys(String labelKey, String listKey, String valueKey) {
        this.labelKey = labelKey;
        this.listKey = listKey;
        this.valueKey = valueKey;
    }
}

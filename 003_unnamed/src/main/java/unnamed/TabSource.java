/*
 * Describes where a settings tab comes from: its texts, profile key, event bus, listeners and a
 * tree of row values. Its defaults give the shared EventBus, no icon, never modified and never
 * accepting another Availability.
 */
package unnamed;

import javax.swing.Icon;

public interface TabSource extends Availability {
    /**
     * Always the shared EventBus instance, independent of what getModel returns.
     */
    default EventBus getDefaults() {
        return EventBus.getInstance();
    }
    <L extends PanelListener> void addListener(L listener);

    String getLabel();
    String getTitle();
    String getTooltip();
    String getProfileKey();
    EventBus getModel();
    void setView(TableView view);
    // the tab's rows as a value tree; refresh asks for them anew
    ValueTreeNode query(boolean refresh);
    default Icon getIcon() {
        return null;
    };
    @Override
    default boolean isModified() {
        return false;
    }
    @Override
    default boolean accepts(Availability other) {
        return false;
    }
}

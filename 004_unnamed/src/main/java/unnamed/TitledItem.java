/*
 * Tree element with a name, title and description that accepts change listeners. By default it has
 * no icon, is writable, matches no other element, and takes its settings from the default
 * application context.
 */
package unnamed;

import javax.swing.Icon;

public interface TitledItem extends TreeElement {
    default AppContext4 getDefaultSettings() {
        return AppContext4.getDefault();
    }

    /**
     * @param listener the listener being added
     */
    <T extends ChangeListener3> void addListener(final T listener);

    String getName();

    String getTitle();

    String getDescription();

    default Icon getIcon() {
        return null;
    }

    @Override
    default boolean isReadOnly() {
        return false;
    }

    @Override
    default boolean matches(TreeElement other) {
        // Returns false even when other is this same element, so implementations must override it
        // to get any matching.
        return false;
    }
}

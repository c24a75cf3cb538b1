/*
 * Gives every Action method except actionPerformed an empty default, so a lambda for
 * actionPerformed alone makes an Action.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@FunctionalInterface
interface NoOpAction extends Action {
    @Override
    default Object getValue(String key) { return null; }
    @Override
    default void putValue(String key, Object value) { }
    @Override
    default void setEnabled(boolean b) { }
    /**
     * Always false, and setEnabled stores nothing, so the action reads as disabled.
     */
    @Override
    default boolean isEnabled() { return false; }
    @Override
    default void addPropertyChangeListener(PropertyChangeListener listener) { }
    @Override
    default void removePropertyChangeListener(PropertyChangeListener listener) { }
}

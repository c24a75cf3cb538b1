package unnamed;

import java.util.EventListener;

/**
 * Every method does nothing by default, so a listener overrides only the events it needs.
 */
public interface SelectionListener2 extends EventListener {

    default void onViewChanged(ViewEvent event) {
    }

    default void onViewClosed(ViewEvent event) {
    }

    default void onViewEvent(ViewEvent event) {
    }

    default void onGroupChanged(ViewEvent event) {
    }

    default void onSelectionIgnored(ViewEvent event) {
    }
}

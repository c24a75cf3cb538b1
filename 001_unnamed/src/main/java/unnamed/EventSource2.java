package unnamed;

/**
 * Every method is an empty default, so a listener overrides only the events it handles and ignores
 * the rest. Adding a method here breaks no implementor.
 */
public interface EventSource2 {
    default void onItemsLoaded(ChangeEvent2 event) {
    }

    default void onEventC(ChangeEvent2 event) {
    }

    default void onEventD(ChangeEvent2 event) {
    }

    default void onNodesReloaded(ChangeEvent2 event) {
    }

    default void onNodeSelected(ChangeEvent2 event) {
    }

    default void onItemsReplaced(ChangeEvent2 event) {
    }

    default void onEventI(ChangeEvent2 event) {
    }

    default void onEventJ(ChangeEvent2 event) {
    }

    default void onEventL(ChangeEvent2 event) {
    }

    default void onEventF(ChangeEvent2 event) {
    }

    default void onEventG(ChangeEvent2 event) {
    }

    default void onEventH(ChangeEvent2 event) {
    }

    default void onEventM(ChangeEvent2 event) {
    }

    default void onEventN(ChangeEvent2 event) {
    }

    default void onEventO(ChangeEvent2 event) {
    }

    default void onEventK(ChangeEvent2 event) {
    }

    default void onEventE(ChangeEvent2 event) {
    }

    default void onEventP(ChangeEvent2 event) {
    }

    default void onEventQ(ChangeEvent2 event) {
    }

    default void onEventR(ChangeEvent2 event) {
    }

    default void onNodeAdded(ChangeEvent2 event) {
    }

    default void onNodeChanged(ChangeEvent2 event) {
    }

    default void onNodeRemoved(ChangeEvent2 event) {
    }
}

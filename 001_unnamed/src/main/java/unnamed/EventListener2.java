package unnamed;

public interface EventListener2 {

    /**
     * Unlike EventSource2, there are no defaults here, so every implementor must write both
     * methods.
     */
    void onNodeSelected(NodeSelectionEvent e);

    void selectNode(NodeSelectionEvent e);
}

package unnamed;

public interface EventListener2 {

    void onNodeSelected(DispatchEvent e);

    void selectNode(DispatchEvent e);
}

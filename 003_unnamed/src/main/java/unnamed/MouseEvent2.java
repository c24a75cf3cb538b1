package unnamed;

// a mouse event as the tools get it: where it happened, what kind it is and what it hit
public class MouseEvent2 {
    public int x;
    public int y;
    public int mouseX;
    public int mouseY;
    public MouseEventKind kind;
    public ComponentHost source;
    public SceneNode4 node;
    // the scene node under the mouse, as the point editors take it
    public SceneNode3 sceneNode;
    public boolean manipulationHistory;
    /**
     * Once set it stays set; nothing here clears it.
     */
    private boolean consumed;

    // marks the event as handled; true, so a handler can return it as its answer
    public boolean consume() {
        consumed = true;
        return true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}

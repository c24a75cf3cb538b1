package unnamed;

public enum EventType5 {
    MOUSE_ANY, MOUSE_CLICK, MOUSE_HOVER
}

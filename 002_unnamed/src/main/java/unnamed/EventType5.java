package unnamed;

public enum EventType5 {
    MOUSE_HOVER, MOUSE_CLICK, MOUSE_ANY
}

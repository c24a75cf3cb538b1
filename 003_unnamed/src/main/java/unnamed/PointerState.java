package unnamed;

public interface PointerState {

    boolean isPressed();

    boolean isDragging();

    boolean isReleased();
}

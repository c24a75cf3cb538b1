package unnamed;

/**
 * The state of the pointer in the current gesture. isSnapped is asked apart from the three phases.
 */
public interface PointerState {

    boolean isPressed();

    boolean isDragging();

    boolean isReleased();

    // whether the hovered point is held on the constraint (AreaSelection applies the constraint then)
    boolean isSnapped();
}

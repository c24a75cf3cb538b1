package unnamed;

public enum MoveDirection {
    MOVE_FORWARD,
    MOVE_BACKWARD,
    MOVE_LEFT,
    MOVE_RIGHT,
    MOVE_UP,
    MOVE_DOWN;

    // moves the view's camera one step this way; a step is twenty pixels at the distance of the centre
    public void apply(ComponentHost<?> view) {
        ViewCanvas canvas = view.getCanvas();
        // With no canvas the call returns before the repaint request, so nothing changes.
        if (canvas == null)
            return;
        double step = canvas.getMarkerScale(null) * 20;
        switch (this) {
            case MOVE_FORWARD:
                // Forward shortens the view distance by one step and backward lengthens it. The
                // other four directions pan instead.
                canvas.setDistance(canvas.getViewDistance() - step);
                break;
            case MOVE_BACKWARD:
                canvas.setDistance(canvas.getViewDistance() + step);
                break;
            case MOVE_LEFT:
                canvas.pan(-step, 0);
                break;
            case MOVE_RIGHT:
                canvas.pan(step, 0);
                break;
            case MOVE_UP:
                canvas.pan(0, step);
                break;
            case MOVE_DOWN:
                canvas.pan(0, -step);
                break;
        }
        view.requestRepaint();
    }
}

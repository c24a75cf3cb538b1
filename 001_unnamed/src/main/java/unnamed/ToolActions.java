package unnamed;

// the editing-tool option buttons: fit, zoom, grid and snap switch the view options; smooth switches the
// manipulator on and off, translate and rotate switch its mode (back to the default when pressed again)
final class ToolActions {

    /**
     * This is a holder of static actions and is never instantiated.
     */
    private ToolActions() {
    }

    static void fitView() {
        ViewOptions.fitting = !ViewOptions.fitting;
    }

    static void zoomView() {
        ViewOptions.zooming = !ViewOptions.zooming;
    }

    static void toggleGrid() {
        ViewOptions.grid = !ViewOptions.grid;
    }

    static void toggleSnap() {
        ViewOptions.snapping = !ViewOptions.snapping;
        // Debug mode and the manipulator follow the new snapping value, so they are updated after
        // the flip.
        DebugMode.update(ViewOptions.snapping);
        ManipulatorController.getInstance().setSnapped(ViewOptions.snapping);
    }

    static void toggleSmooth() {
        ManipulatorController manipulator = ManipulatorController.getInstance();
        // The manipulator's enabled state is inverted, whatever mode it is in.
        manipulator.setEnabled(!manipulator.getEnabled());
    }

    static void toggleTranslate() {
        toggleMode(TransformMode.TRANSLATE);
    }

    static void toggleRotate() {
        toggleMode(TransformMode.ROTATE);
    }

    // the names the transform tool panel's buttons call them by
    static void toggleFit() {
        // Same effect as fitView; this name exists only for the transform panel's buttons.
        fitView();
    }

    static void toggleZoom() {
        zoomView();
    }

    static void selectTranslate() {
        toggleTranslate();
    }

    static void selectRotate() {
        toggleRotate();
    }

    // GUESS: the move button switches the manipulator on and off, as smooth does
    static void toggleMove() {
        toggleSmooth();
    }

    // the flip button locks and unlocks the view
    static void toggleFlip() {
        RenderState state = RenderState.getInstance();
        // Each press inverts the locked state of the shared RenderState.
        state.setLocked(!state.isLocked());
    }

    private static void toggleMode(TransformMode mode) {
        ManipulatorController manipulator = ManipulatorController.getInstance();
        // Pressing the active mode again returns to DEFAULT, and another mode replaces the current
        // one directly.
        manipulator.mode = manipulator.mode == mode ? TransformMode.DEFAULT : mode;
    }
}

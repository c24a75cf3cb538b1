package unnamed;

// the editing-tool option buttons: fit, zoom, grid and snap switch the view options; smooth switches the
// manipulator on and off, translate and rotate switch its mode (back to the default when pressed again)
final class ToolActions {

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
        DebugMode.update(ViewOptions.snapping);
        ManipulatorController.getInstance().setSnapped(ViewOptions.snapping);
    }

    static void toggleSmooth() {
        ManipulatorController manipulator = ManipulatorController.getInstance();
        manipulator.setEnabled(!manipulator.getEnabled());
    }

    static void toggleTranslate() {
        toggleMode(TransformMode.TRANSLATE);
    }

    static void toggleRotate() {
        toggleMode(TransformMode.ROTATE);
    }

    private static void toggleMode(TransformMode mode) {
        ManipulatorController manipulator = ManipulatorController.getInstance();
        manipulator.mode = manipulator.mode == mode ? TransformMode.DEFAULT : mode;
    }
}

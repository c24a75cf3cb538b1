package unnamed;

public enum RenderStage {
    PRE_RENDER,
    POST_RENDER;

    /**
     * volatile, so a stage switched on one thread is read on others.
     */
    private static volatile int current;

    // the number of the stage the renderer is in; 0 before the first one
    public static int currentId() {
        return current;
    }

    public static int currentStage() {
        return current;
    }

    public static void switchStage(int id) {
        current = id;
    }
}

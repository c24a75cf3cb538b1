package app.fetch;

// how a page view is rendered; UNDEFINED leaves it to the renderer
public enum RenderOptions {
    /**
     * This is the only constant, so values() always has length one.
     */
    UNDEFINED
}

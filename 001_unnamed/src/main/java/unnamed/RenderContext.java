package unnamed;

import geometry2.Matrix4Buffer;

import java.util.ArrayList;
import java.util.List;

public class RenderContext
{
    public static boolean enabled;
    public static boolean debugEnabled;
    private static String[] flags;

    public static String[] getFlags() { return flags; }

    public static String[] getSnapshot() { return flags; }

    private Matrix4Buffer matrix = null;
    public Matrix4Buffer getMatrix() { return this.matrix; }
    public void setMatrix(final Matrix4Buffer value) { this.matrix = value; }

    protected TransformMode mode;

    public TransformMode getMode() { return this.mode; }

    public RenderContext setMode(TransformMode value)
    {
        this.mode = value;
        return this;
    }

    protected Event options;

    public Event getOptions() { return this.options; }

    public RenderContext setOptions(Event value)
    {
        this.options = value;
        return this;
    }

    // the handlers told of the events on the view the context renders (GUESS: kept; whoever delivers the view's events tells them)
    protected final List<EventHandler> handlers = new ArrayList<>();

    public void addHandler(EventHandler handler)
    {
        this.handlers.add(handler);
    }

    // the view the context renders on, set by whoever renders the hooks
    protected ComponentHost<?> host;

    public ComponentHost<?> getHost() { return this.host; }

    public RenderContext setHost(ComponentHost<?> value)
    {
        this.host = value;
        return this;
    }

    // the scene's root item the handles are picked under (GUESS: none until a renderer keeps one; DragHandle then picks nothing)
    protected SceneItem3 root;

    public SceneItem3 getRoot() { return this.root; }

    // the link placed for rendering as Config.apply places a model: its settings kept under the same keys (GUESS); answers it
    public AnchorLink place(AnchorLink link, boolean hidden, double scale, geometry.Coordinate reference, boolean locked,
            boolean enabled)
    {
        link.setProperty("locked", locked);
        link.setProperty("hidden", hidden);
        link.setProperty("enabled", enabled);
        link.setProperty("scale", scale);
        link.setProperty("reference", reference);
        return link;
    }

    // the view's camera settings (field of view, size, projection)
    public AppearanceProvider getCanvas()
    {
        return this.host != null ? this.host.getAppearanceProvider() : null;
    }

    // the tasks on the view run on its executor
    public java.util.concurrent.ExecutorService getExecutor()
    {
        return this.host != null ? this.host.getExecutor() : null;
    }

    // GUESS: the scene can be picked in once the view it renders on is open
    public boolean isSceneReady()
    {
        return this.host != null && this.host.isOpen();
    }

    // whether a selection runs on the context (a selector sets it while it runs)
    protected boolean selecting;

    public void setSelecting(boolean value) { this.selecting = value; }

    // the target the view looks at (GUESS: kept; none until a renderer keeps one)
    protected Context currentTarget;

    public Context getCurrentTarget() { return this.currentTarget; }

    // the image channel of each patch source the context renders (GUESS: kept per source; none until a renderer keeps one)
    protected final java.util.Map<PatchSource, ChannelKey> frames = new java.util.EnumMap<>(PatchSource.class);

    public RenderContext getFrames() { return this; }

    public ChannelKey getFrame(PatchSource source) { return this.frames.get(source); }

    // the level-of-detail query for the view the context renders (its eye, field of view and height), none without a view
    // (GUESS: obfuscated first-commit name)
    public PickQuery cr()
    {
        return PickQuery.of(getCanvas());
    }

    // a picked candidate's owner shows it is hovered: its view is marked under the mouse
    public void highlight()
    {
        if (this.host != null)
        {
            this.host.setHovered(true);
        }
    }

    // what the context is, for a pick's debug text: its transform mode and the view it renders on
    public String getDescription()
    {
        return this.mode + (this.host != null ? " " + this.host.getClass().getSimpleName() : "");
    }

    // the view's sample count: more than one sample per pixel draws it antialiased
    public void setSamples(int samples)
    {
        if (this.host != null)
        {
            this.host.setSampleCount(samples);
        }
    }

    // an unshaded view is drawn again (GUESS: the flag tells whether the view's picture is up to date)
    public void setShaded(boolean shaded)
    {
        if (!shaded && this.host != null)
        {
            this.host.invalidate(false);
        }
    }

    // an inactive context's view renders its content again once settings it is drawn with have changed (GUESS)
    public void setActive(boolean active)
    {
        if (!active && this.host != null)
        {
            this.host.invalidate(true);
        }
    }

    // a dirty view renders its content again
    public void setDirty(boolean dirty)
    {
        if (dirty && this.host != null)
        {
            this.host.invalidate(true);
        }
    }

    @Deprecated
    protected PropertyMap legacy;

    @Deprecated
    public PropertyMap getLegacy() { return this.legacy; }

    @Deprecated
    public RenderContext setLegacy(PropertyMap value)
    {
        this.legacy = value;
        return this;
    }

    @Deprecated
    public Object getLegacyValue(final String key)
    {
        if (this.legacy != null)
        {
            return this.legacy.get((Object)key);
        }

        return null;
    }

    public Object get(final String key)
    {
        return getLegacyValue(key);
    }

    @Deprecated
    public int getLegacyIntValue(final String key, final int d)
    {
        return (this.legacy != null ? this.legacy.getInt(key, d) : d);
    }
}

package unnamed;

import geometry2.DoublePoint3;

import java.util.Arrays;
import java.util.List;

// a tool of the view tool bar: clicks in a 3D view that change the camera of that view
public abstract class ViewTool extends TaskBase {

    protected ViewTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    public String getLabel() {
        // The empty label is what the click binding carries unless a subclass overrides it.
        return "";
    }

    // how many points the tool takes; the two-point tools (pan, rotate) take two
    protected int getClickCount() {
        return 1;
    }

    // one click binding for each point the tool takes
    @Override
    public List<HandlerRegistry> getBindings() {
        HandlerRegistry click = new HandlerRegistry(ClickEvent.class, newKey(), getLabel());
        // A click count of 0 gives no bindings, and a negative count throws
        // NegativeArraySizeException.
        HandlerRegistry[] clicks = new HandlerRegistry[getClickCount()];
        // Every slot holds the same registry instance, so all the clicks share one key.
        Arrays.fill(clicks, click);
        return CollectionUtils.asList(clicks);
    }

    // the point of the index-th click
    public DoublePoint3 getPoint(int index) {
        // The index must be below the number of collected items, and each item must be a
        // ClickEvent, else a ClassCastException is thrown.
        return ((ClickEvent) items.get(index)).getPoint();
    }

    // the canvas of the open 3D view under the mouse, else of the first open one
    protected static ViewCanvas findCanvas() {
        ViewCanvas found = null;
        for (ComponentHost<?> view : ComponentHost.getOpenViews()) {
            // A hovered view wins at once; otherwise the first open view's canvas is used.
            if (view.isHovered()) {
                return view.getCanvas();
            }
            if (found == null) {
                found = view.getCanvas();
            }
        }
        return found;
    }

    // changes the camera from the collected clicks
    protected abstract void apply(ViewCanvas canvas);

    @Override
    public Object run() {
        ViewCanvas canvas = findCanvas();
        // With no open view, no camera changes and run returns null.
        if (canvas == null) {
            return null;
        }
        apply(canvas);
        return canvas.getEyePosition();
    }
}

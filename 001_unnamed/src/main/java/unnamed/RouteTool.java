/*
 * Builds a sphere from clicked points. In the default mode the click positions are collected as
 * items; in the alternate mode, chosen by the static `useAlternate` flag, `collectItem` records
 * hit points after the first item. `begin` registers the overlay painter and opens the `collected`
 * list, and `finish` refreshes the painter and drops the list. `run` turns either source into
 * candidate points and passes them to `createRoute`. That method fits a sphere and rejects it when
 * it is too large. It can then refit using the hits that fall in a shell from 0.9 to 1.1 times the
 * radius.
 */
package unnamed;

import geometry.Vector3;
import geometry2.DoublePoint3;
import settings.IsolateMode;
import settings.LayerEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

/**
 * The command button for Routes.
 */
public class RouteTool extends TaskBase {
    /**
     * Overlay helper, built by every constructor before `configure(false)` runs; `begin` registers
     * it and `finish` refreshes it.
     */
    private ListOverlayTool painter;

    // whether the sphere is refined with an outer and an inner buffer sphere
    private boolean withBuffers = true;

    /**
     * Shared by all instances. It selects the binding set, whether `collectItem` records points,
     * and whether `run` reads items or `collected`.
     */
    static boolean useAlternate;
    /**
     * Non-null only between `begin` and `finish`; `collectItem` appends to it in alternate mode.
     */
    List<Hit> collected;

    /**
     * Filled once by the static initializer below; methods read indexes 0 to 14 by position.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; each later segment's length is the character just before it
        // in `packed`.
        char segmentLength = '\u001a';
        // Starts at -1 because the loop increments before reading, which also skips each length
        // character after the first segment.
        int offset = -1;
        int key = 119;
        boolean lastPart = false;
        // each part holds length-prefixed segments, masked with a key and a rotating table
        int[] table = {43, 103, 124, 100, 26, 126, 58};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            // a segment of at most one character is unmasked once before the bounds check
            boolean checkBounds = charCount > 1;
            while (!checkBounds || pos < charCount) {
                // The mask for a character depends on the part's key and on `table[pos % 7]`, so
                // the eighth character reuses the first table entry; XOR with the same mask
                // reverses itself.
                chars[pos] = (char) (chars[pos] ^ (key ^ table[pos % 7]));
                pos++;
                checkBounds = true;
            }
            // `intern` makes equal strings share one instance.
            decoded[index++] = new String(chars).intern();
            offset += segmentLength;
            // More data remains, so the character at `offset` gives the next segment's length and
            // the part switch below is skipped.
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            // The second part is exhausted, so decoding ends here.
            if (lastPart) {
                break;
            }
            // Switches to the second part with its own first length and key; `lastPart` limits
            // decoding to two parts.
            packed = "";
            packedLength = packed.length();
            segmentLength = '&';
            offset = -1;
            key = 112;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Creates a new {@code RouteTool} instance.
     */
    public RouteTool() {
        super();
        painter = new ListOverlayTool(this, strings[11]);
        this.configure(false);
    }

    /**
     * Creates a new {@code RouteTool} instance.
     * @param index Index to place the button at.
     * @param buttonFactories List of {@code ButtonFactory} instances.
     */
    public RouteTool(int index, List<ButtonFactory> buttonFactories) {
        super(index, buttonFactories);
        // Unlike the other constructors, this one labels the painter with `strings[7]`.
        painter = new ListOverlayTool(this, strings[7]);
        this.configure(false);
    }

    /**
     * Creates a new {@code RouteTool} instance.
     * @param entries List of {@code MenuEntry} instances.
     * @param index Index to place the button at.
     */
    public RouteTool(List<MenuEntry> entries, int index) {
        // Delegates with `buffers` set to true, so the buffer refinement stays on.
        this(entries, index, true);
    }

    public RouteTool(List<MenuEntry> entries, int index, boolean buffers) {
        super(entries, index);
        painter = new ListOverlayTool(this, strings[11]);
        // Only this constructor lets a caller turn off the buffer-sphere refinement in
        // `createRoute`.
        withBuffers = buffers;

        this.configure(false);
    }

    /**
     * Creates a new {@code RouteTool} instance.
     * @param bar Toolbar to place the button at.
     * @param index Index to place the button at.
     */
    public RouteTool(JToolBar bar, int index) {
        super(bar, index);
        painter = new ListOverlayTool(this, strings[11]);

        this.configure(false);
    }

    // inherits documentation
    @Override
    public List<HandlerRegistry> getBindings() {
        // Default mode binds four click handlers and alternate mode binds two, all on `ClickEvent`
        // with a null third argument.
        if (!useAlternate) {
            return CollectionUtils.toList(
                    new HandlerRegistry(ClickEvent.class, new Messages(strings[8]), null),
                    new HandlerRegistry(ClickEvent.class, new Messages(strings[2]), null),
                    new HandlerRegistry(ClickEvent.class, new Messages(strings[10]), null),
                    new HandlerRegistry(ClickEvent.class, new Messages(strings[1]), null));
        }

        return CollectionUtils.toList(
                new HandlerRegistry(ClickEvent.class, new Messages(strings[12]), null),
                new HandlerRegistry(ClickEvent.class, new Messages(strings[10]), null));
    }

    // inherits documentation
    @Override
    public Messages newKey() {
        return new Messages(strings[5]);
    }

    // inherits documentation
    @Override
    public String getLabel() {
        return strings[9];
    }

    // inherits documentation
    @Override
    public boolean accepts(Object evt) {
        Settings3[] tasks = TaskBase.getSettings();
        if (!super.accepts(evt)) {
            return false;
        }

        // The new click's position is compared with each stored item through `Vector3.equals`. A
        // match logs `strings[3]` and rejects the click.
        Vector3 location = new Vector3(((ClickEvent) evt).getPosition());
        for (int i = 0; (tasks != null && i == 0) || i < count; ++i) {
            // positions must not repeat
            if (this.getItem(i).getPosition().equals(location)) {
                Log.logger.error(strings[3]);
                return false;
            }
        }

        return true;
    }

    /**
     * Adds no check of its own and passes on the result of `super`.
     */
    @Override
    protected boolean validateItem(Event3 evt) {
        if (!super.validateItem(evt)) {
            return false;
        }

        return true;
    }

    // inherits documentation
    @Override
    protected boolean allowsMultiple() {
        // Lets the tool take more than one click.
        return true;
    }

    // inherits documentation
    @Override
    public void begin(Object obj, Function<Object, ResultCode> callback) {
        // The `collected` list is created here, so `collectItem` has a list to add to during the
        // task.
        super.begin(obj, callback);
        painter.register();
        collected = new ArrayList<>();
    }

    // inherits documentation
    @Override
    protected void finish() {
        // Releases the alternate-mode points once the task ends.
        super.finish();
        painter.refresh();
        collected = null;
    }

    // inherits documentation
    @Override
    protected boolean processItem(ClickEvent evt) {
        // Any exception from `process` is logged and the method still returns true, so one bad
        // click does not abort the task.
        try {
            this.process(evt);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
        }

        return true;
    }

    @Override
    protected boolean collectItem(ClickEvent evt) {
        // In default mode, returns false. In alternate mode, it returns true and records the
        // clicked point only once at least one item exists; it then releases the event target.
        if (!useAlternate) {
            return false;
        }

        if (this.getItemCount() > 0) {
            collected.add(new Hit(new Vector3(evt.getPoint())));

            if (evt.target != null) {
                evt.target.release();
            }
        }

        return true;
    }

    // inherits documentation
    @Override
    public Object run() {
        // Default mode wraps each item's position in a `Hit`. Alternate mode copies `collected`
        // into a new list.
        Settings3[] tasks = TaskBase.getSettings();
        List<Point2> candidates = new ArrayList<>();
        if (!useAlternate) {
            Log.logger.debug(strings[13]);
            // translate set to point list
            for (int i = 0; (tasks != null && i == 0) || i < this.getItemCount(); ++i) {
                Vector3 location = new Vector3(this.getItem(i).getPosition());
                candidates.add(new Hit(location));
            }
        } else
            candidates = new ArrayList<>(collected);
        return this.createRoute(candidates);
    }

    /**
     * Returns null on every failure path, each time after calling `DetectionReport.detect(null)`
     * and dismissing the progress panel, so callers must handle a null sphere.
     */
    private SphereShape createRoute(List<Point2> candidates) {
        Settings3[] tasks = TaskBase.getSettings();

        BundleBase bundle;
        List<Handler2> handlers;

        ProgressPanel progress = AppContext3.getApplication() != null ? AppContext3.getApplication().getPanel() : null;

        ProgressPanel.start(progress, Messages.format(strings[0]), 0.0);
        progress.setIndeterminate(true);

        // A failed `load` means no sphere could be fitted to the candidates.
        SphereFitter renderer = new SphereFitter();
        if (!renderer.load(candidates)) {
            DetectionReport.detect(null);
            ProgressPanel.dismiss(progress);
            return null;
        }

        if (ProgressPanel.isCancelledPanel(progress)) {
            DetectionReport.detect(null);
            ProgressPanel.dismiss(progress);
            return null;
        }

        // The fit result is laid out as x, y, z of the centre followed by the radius.
        double[] values = renderer.getResult();
        Vector3 location = new Vector3(values[0], values[1], values[2]);
        double radius = values[3];

        // if too large then fails
        if (radius > Constants.maxRadius) {
            DetectionReport.detect(null);
            ProgressPanel.dismiss(progress);
            return null;
        }

        String name;
        Vector3 offsetLocation;
        // A current content is required for its bundle and the offset position; without one the
        // route is abandoned.
        AudioContent current = AppContext5.getCurrent();
        if (current != null) {
            bundle = current.getBundle();
            // The initial and buffer spheres use this offset position, while the refined sphere
            // uses the refitted location directly.
            offsetLocation = ActionCommand.offsetPoint(location, bundle);
            handlers = EventBus.getHandlers();
        } else {
            DetectionReport.detect(null);
            ProgressPanel.dismiss(progress);
            return null;
        }

        Guard3 oldCost;
        // The first-fit sphere is built, and its cost from `buildGeometry`, when not null, is
        // stored as text under field `strings[14]`.
        SphereShape initialSphere = new SphereShape(null, bundle);
        initialSphere.setPosition(new DoublePoint3(offsetLocation));
        initialSphere.setRadius(radius, false);
        initialSphere.setName(strings[6], false);
        initialSphere.setSelected(true, false);
        initialSphere.rebuild();
        oldCost = initialSphere.buildGeometry(handlers, null, false, 0);
        if (oldCost != null) {
            name = oldCost.toString();
            initialSphere.setField(strings[14], (Object) name, false);
        }

        SphereShape sphere1 = initialSphere;
        if (this.withBuffers) {
            // collect the hits between an outer and an inner sphere and fit a new sphere to them
            SphereShape sphereLow, sphereHigh;

            sphereHigh = new SphereShape(null, bundle);
            sphereHigh.setPosition(new DoublePoint3(offsetLocation));
            // For a fitted radius of 10 the outer sphere has radius 11 and the inner sphere radius
            // 9, so the sweep covers a shell 1 unit thick on either side.
            sphereHigh.setRadius(1.1 * radius, false);
            sphereHigh.rebuild();

            sphereLow = new SphereShape(null, bundle);
            sphereLow.setPosition(new DoublePoint3(offsetLocation));
            sphereLow.setRadius(0.9 * radius, false);
            sphereLow.rebuild();

            List<LayerEntry> entries = new ArrayList<>();
            entries.add(new LayerEntry(sphereHigh));
            List<LayerEntry> excl = new ArrayList<>();
            LayerEntry after = new LayerEntry(sphereLow, IsolateMode.EXCLUDE);
            excl.add(after);
            // The inner sphere is passed as an EXCLUDE entry, so the sweep targets the region
            // between the two spheres.
            List<Hit> hits = PointSweep.sweep(entries, handlers, excl, bundle, 2, false, 0, null, 0, Hit::new, null);

            List<Point2> additional = new ArrayList<>();
            Iterator<Hit> iterator = hits.iterator();
            // Hits that `sphereLow` still contains are dropped, so only points in the outer shell
            // band feed the refit.
            for (boolean first = tasks != null; first || iterator.hasNext(); first = false) {
                Hit item = iterator.next();

                Vector3 point = item.toPoint();
                if (!sphereLow.containsPoint(point.x, point.y, point.z))
                    additional.add(item);
            }

            if (ProgressPanel.isCancelledPanel(progress)) {
                DetectionReport.detect(null);
                ProgressPanel.dismiss(progress);
                return null;
            }

            // Refitting starts from the first fit's centre and radius; a null result keeps the
            // initial sphere.
            SphereFitter additionalResult = SphereFitter.refine(location, radius, additional, null);

            if (additionalResult != null) {
                values = additionalResult.getResult();
                location = new Vector3(values[0], values[1], values[2]);
                radius = values[3];

                // The refined sphere takes the initial sphere's name and records the old cost as
                // text under `strings[4]`.
                SphereShape finalSphere = new SphereShape(null, bundle);
                finalSphere.setPosition(new DoublePoint3(location));
                finalSphere.setRadius(radius, false);
                finalSphere.setName(sphere1.getName(), false);
                finalSphere.setSelected(true, false);
                finalSphere.rebuild();
                Guard3 newCost = finalSphere.buildGeometry(handlers, null, false, 0);
                finalSphere.setField(strings[4], (Object) oldCost.toString(), false);

                // keep the new sphere unless it fails to lower the cost
                if (oldCost == null || (newCost != null && newCost.getCost() < oldCost.getCost()))
                    sphere1 = finalSphere;
            }
        }

        // Settings are applied only to the sphere that is kept.
        sphere1.applySettings(AppSettings2.current(), (String) null);

        // scale based on current dimensions
        DetectionReport.detectWithLevel(null, sphere1.getRadiusValue(false) * 2.0f);

        ProgressPanel.dismiss(progress);

        return sphere1;
    }

    /**
     * Returns null for any item that is not a `ClickEvent`.
     */
    public ClickEvent getItem(int index) {
        Object evt = items.get(index);
        if (evt instanceof ClickEvent)
            return (ClickEvent) evt;

        return null;
    }

    /**
     * Counts every item, including any that `getItem` would return as null.
     */
    public int getItemCount() {
        return items.size();
    }

    static {
        // Starts every instance in the default, item-based mode.
        useAlternate = false;
    }
}

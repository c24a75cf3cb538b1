/*
 * Builds right-click context menu entries for a list of scene items: one submenu per action type,
 * filled with one entry per view (POV, top view, all views, 3D, group browser, explore).
 * buildActions walks every ActionType2, creates one record instance per view that applies, and
 * canExecute routes through the two ordinal tables to a per-action method (show, hide, isolate)
 * or, for LOCATE, a per-view method. Each builder instance appends entries to the shared submenu
 * list it was given, so entry order follows the order of the evaluate calls. The enabled flag of
 * every entry comes from isActionAllowed, which compares the target view with the view the click
 * came from. Menu labels come from a string table filled once in the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

import geometry.Coordinate;

/**
 * Immutable per-(view, action) builder; entries is the output list it appends to, elements the
 * items the menu acts on, component the clicked component (may be null), enabled the flag copied
 * into each entry it adds, core an optional window refreshed after a scene-tree reload.
 */
public record ContextMenuBuilder(Options2 view, ActionType2 action, List<MenuEntry> entries, List<Item2> elements, Component component, boolean enabled, @Nullable MainWindow3 core) {
    /**
     * Set once in the static initializer from the label table at index 26.
     */
    private static final String defaultLabel;
    /**
     * Lazily built table from ActionType2 ordinal to the case number used by canExecute; volatile
     * so a finished table is seen by other threads.
     */
    private static volatile int[] actionOrdinals;
    /**
     * Lazily built table from Options2 ordinal to the case number used by every per-view switch in
     * this record.
     */
    private static volatile int[] viewOrdinals;
    /**
     * Label and category table of 37 entries filled by the static initializer; indices are fixed
     * by the call sites below.
     */
    private static final String[] strings;

    /**
     * Compact constructor: view, action, entries and elements must be non-null; component and core
     * may be null.
     */
    public ContextMenuBuilder {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Convenience constructor that derives the enabled flag from the action, the target view and
     * the view the click came from, so callers never pass it directly.
     */
    public ContextMenuBuilder(final Options2 eView, final ActionType2 eAction, final List<MenuEntry> entries, final List<Item2> elements, final Component comp, final Options2 eFromView, final MainWindow3 core) {
        this(eView, eAction, entries, elements, comp, isActionAllowed(eAction, eView, eFromView), core);
    }

    /**
     * Dispatches on the action: LOCATE maps to case 2 (per-view handling), SHOW to 3, HIDE to 4,
     * ISOLATE to 5; UNKNOWN maps to 1 and any unmapped constant to 0, both reaching the default
     * that logs and reports nothing added.
     */
    public boolean canExecute() {
        switch (actionOrdinals()[action.ordinal()]) {
            case 2:
                return this.evaluateView();
            case 3:
                return this.canShow();
            case 4:
                return this.canHide();
            case 5:
                return this.canIsolate();
            default:
                Log.logger.debug(ContextMenuBuilder.strings[17], action);
                return false;
        }
    }

    /**
     * LOCATE handling per view: POV runs locate, TOP_VIEW acts on the elements, VIEW3D opens in
     * the walk view, GROUP_BROWSER reloads the scene tree, ALL locates and selects, EXPLORE
     * reveals the file path; UNKNOWN (case 7) adds nothing.
     */
    private boolean evaluateView() {
        switch (viewOrdinals()[view.ordinal()]) {
            case 1:
                return this.canRunPov();
            case 2:
                return this.canRunOnElements();
            case 3:
                return this.canOpenGroup();
            case 4:
                return this.canRefresh();
            case 5:
                return this.canOpenDefault();
            case 6:
                return this.canRevealPath();
            default:
                return false;
        }
    }

    /**
     * With more than one element a single runnable entry selects them all; otherwise the first
     * element's own command entry is added, so the element list must not be empty here.
     */
    private boolean canRunOnElements() {
        if (this.elements.size() > 1) {
            return ActionBuilder.addRunnableItem(this.enabled, this.entries, () -> this.selectElements(this.elements));
        }
        return ActionBuilder.addCommandItem(this.elements.get(0), this.enabled, this.entries);
    }

    /**
     * Frames a set of items: each one is made visible in the top view, and its body center plus
     * transform is merged into one aggregate Body whose center becomes the camera target.
     */
    public void selectElements(final List<Item2> list) {
        final boolean active = SelectionUtil.isActive();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        final Body body = new Body();
        final Iterator<Item2> iterator = list.iterator();
        // while the flag is off, the first element is taken without a hasNext() check
        boolean skipCheck = !active;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final Item2 callback = iterator.next();
            callback.setVisibleInTopView(true, true);
            final Body elementBody = callback.getBody();
            // Bodies that fail Body.isValid are left out of the aggregate only while the selection
            // flag is active.
            if (Body.isValid(elementBody) || !active) {
                body.add(ClashContext.create(elementBody.getCenter(), callback.getTransform()));
            }
        }
        // The camera looks at the center of all collected bodies, so two items centered at x=0 and
        // x=10 put the target near x=5, depending on how Body combines them.
        final Coordinate center = new Coordinate(body.getCenter());
        AppContext4.getInstance().getViewer().getCamera().lookAt(center, null, -1.0);
        final AppContext5 app = AppContext5.get();
        // The navigator refresh is skipped when no AppContext5 instance exists.
        if (app != null) {
            app.getMainView().getNavigator().refresh();
        }
    }

    /**
     * Adds a "show" entry for the target view; each runnable reads this.elements() when it runs,
     * so it acts on the list as it is at click time.
     */
    private boolean canShow() {
        switch (viewOrdinals()[this.view.ordinal()]) {
            case 3: {
                // The 3D entry is offered only while the 3D view is enabled; addAction always
                // returns true, so once this check passes the case reports an entry added.
                if (getApp().is3dViewEnabled()) {
                    final String[] strings = ContextMenuBuilder.strings;
                    if (this.addAction(strings[28], strings[31], () -> {
                        final boolean inactive = SelectionUtil.isInactive();
                        final Iterator<Item2> iterator = this.elements().iterator();
                        boolean skipCheck = inactive;
                        while (skipCheck || iterator.hasNext()) {
                            skipCheck = false;
                            iterator.next().setVisibleIn3D(true, true);
                        }
                    })) {
                        return true;
                    }
                }
                return false;
            }
            // POV, top view and all-views cases add their entry unconditionally and always report
            // success.
            case 1: {
                final String[] strings2 = ContextMenuBuilder.strings;
                this.addAction(strings2[25], strings2[23], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Item2> iterator = this.elements().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        iterator.next().setVisibleInPov(true, true);
                    }
                });
                return true;
            }
            case 2: {
                final String[] strings3 = ContextMenuBuilder.strings;
                this.addAction(strings3[1], strings3[12], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Item2> iterator2 = this.elements().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator2.hasNext()) {
                        skipCheck = false;
                        iterator2.next().setVisibleInTopView(true, true);
                    }
                });
                return true;
            }
            case 5: {
                final String[] strings4 = ContextMenuBuilder.strings;
                this.addAction(strings4[34], strings4[23], () -> {
                    final boolean inactive = SelectionUtil.isInactive();
                    final Iterator<Item2> iterator3 = this.elements().iterator();
                    boolean skipCheck = inactive;
                    while (skipCheck || iterator3.hasNext()) {
                        skipCheck = false;
                        // The all-views case turns on every visibility kind at once through
                        // setVisibleInAll.
                        iterator3.next().setVisibleInAll(true, true);
                    }
                });
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Mirror of canShow with the same per-view cases and 3D gate, passing false to the same
     * visibility setters.
     */
    private boolean canHide() {
        switch (viewOrdinals()[this.view.ordinal()]) {
            case 3: {
                if (getApp().is3dViewEnabled()) {
                    final String[] strings = ContextMenuBuilder.strings;
                    if (this.addAction(strings[18], strings[10], () -> {
                        final boolean inactive = SelectionUtil.isInactive();
                        final Iterator<Item2> iterator = this.elements().iterator();
                        boolean skipCheck = inactive;
                        while (skipCheck || iterator.hasNext()) {
                            skipCheck = false;
                            iterator.next().setVisibleIn3D(false, true);
                        }
                    })) {
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                final String[] strings2 = ContextMenuBuilder.strings;
                this.addAction(strings2[36], strings2[29], () -> {
                    final boolean inactive = SelectionUtil.isInactive();
                    final Iterator<Item2> iterator = this.elements().iterator();
                    boolean skipCheck = inactive;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        iterator.next().setVisibleInPov(false, true);
                    }
                });
                return true;
            }
            case 2: {
                final String[] strings3 = ContextMenuBuilder.strings;
                this.addAction(strings3[32], strings3[27], () -> {
                    final boolean inactive = SelectionUtil.isInactive();
                    final Iterator<Item2> iterator2 = this.elements().iterator();
                    boolean skipCheck = inactive;
                    while (skipCheck || iterator2.hasNext()) {
                        skipCheck = false;
                        iterator2.next().setVisibleInTopView(false, true);
                    }
                });
                return true;
            }
            case 5: {
                final String[] strings4 = ContextMenuBuilder.strings;
                this.addAction(strings4[6], strings4[2], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Item2> iterator3 = this.elements().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator3.hasNext()) {
                        skipCheck = false;
                        iterator3.next().setVisibleInAll(false, true);
                    }
                });
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Isolation first hides every child of the model root in the chosen view, then makes this
     * builder's elements visible again, leaving only them shown.
     */
    private boolean canIsolate() {
        // The root is read when the menu is built and captured by the runnables, so isolation
        // works on the model root as it was at that moment.
        final Builder root = AppContext3.getInstance().getProject().getModel().getRoot();
        switch (viewOrdinals()[this.view.ordinal()]) {
            case 5: {
                final String[] strings = ContextMenuBuilder.strings;
                // The all-views case hides POV, top-view and 3D visibility on each root child,
                // then restores all three on the selected elements.
                this.addAction(strings[4], strings[23], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Builder> iterator = root.getChildren().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        final Builder builder = iterator.next();
                        builder.getElement().setVisibleInPov(false, true);
                        builder.getElement().setVisibleInTopView(false, true);
                        builder.getElement().setVisibleIn3D(false, true);
                    }
                    final Iterator<Item2> iterator2 = this.elements.iterator();
                    skipCheck = !active;
                    while (skipCheck || iterator2.hasNext()) {
                        skipCheck = false;
                        final Item2 callback = iterator2.next();
                        callback.setVisibleInPov(true, true);
                        callback.setVisibleInTopView(true, true);
                        callback.setVisibleIn3D(true, true);
                    }
                });
                return true;
            }
            case 3: {
                if (getApp().is3dViewEnabled()) {
                    final String[] strings2 = ContextMenuBuilder.strings;
                    // The 3D case, like in show and hide, is offered only while the 3D view is
                    // enabled.
                    if (this.addAction(strings2[14], strings2[23], () -> {
                        final boolean inactive = SelectionUtil.isInactive();
                        final Iterator<Builder> iterator = root.getChildren().iterator();
                        boolean skipCheck = inactive;
                        while (skipCheck || iterator.hasNext()) {
                            skipCheck = false;
                            iterator.next().getElement().setVisibleIn3D(false, true);
                        }
                        final Iterator<Item2> iterator2 = this.elements.iterator();
                        skipCheck = inactive;
                        while (skipCheck || iterator2.hasNext()) {
                            skipCheck = false;
                            iterator2.next().setVisibleIn3D(true, true);
                        }
                    })) {
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                final String[] strings3 = ContextMenuBuilder.strings;
                this.addAction(strings3[5], strings3[30], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Builder> iterator = root.getChildren().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        iterator.next().getElement().setVisibleInPov(false, true);
                    }
                    final Iterator<Item2> iterator2 = this.elements.iterator();
                    skipCheck = !active;
                    while (skipCheck || iterator2.hasNext()) {
                        skipCheck = false;
                        iterator2.next().setVisibleInPov(true, true);
                    }
                });
                return true;
            }
            case 2: {
                final String[] strings4 = ContextMenuBuilder.strings;
                this.addAction(strings4[20], strings4[23], () -> {
                    final boolean active = SelectionUtil.isActive();
                    final Iterator<Builder> iterator = root.getChildren().iterator();
                    boolean skipCheck = !active;
                    while (skipCheck || iterator.hasNext()) {
                        skipCheck = false;
                        iterator.next().getElement().setVisibleInTopView(false, true);
                    }
                    final Iterator<Item2> iterator2 = this.elements.iterator();
                    skipCheck = !active;
                    while (skipCheck || iterator2.hasNext()) {
                        skipCheck = false;
                        iterator2.next().setVisibleInTopView(true, true);
                    }
                });
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Offers opening the elements in the walk view; nothing is added when there is no walk view or
     * the 3D view is disabled.
     */
    private boolean canOpenGroup() {
        final WalkView walkView = getApp().getWalkView();
        if (walkView == null || !getApp().is3dViewEnabled()) {
            return false;
        }
        final String[] strings = ContextMenuBuilder.strings;
        final String s = strings[16];
        final String s2 = strings[11];
        final List<Item2> elements = this.elements;
        // When the element list is itself a CacheEntry, the curve-aware entries from
        // addElementActions are used instead of the plain runnable.
        if (elements instanceof CacheEntry) {
            return addElementActions((CacheEntry)elements, this.entries, s2, s, this.enabled);
        }
        return this.addAction(s, s2, () -> {
            final boolean active = SelectionUtil.isActive();
            // Several elements are shown together; with the selection flag active the runnable
            // stops there, otherwise it also shows the first element on its own.
            if (this.elements.size() > 1) {
                getApp().showAllInWalkView(walkView, this.elements);
                if (active) {
                    return;
                }
            }
            getApp().showInWalkView(this.elements.get(0), walkView, null);
        });
    }

    /**
     * Offers a scene tree reload, except when the click came from the scene tree itself or no
     * scene tree exists.
     */
    private boolean canRefresh() {
        final SceneTreeTable sceneTree = getApp().getSceneTree();
        if (sceneTree != null && sceneTree != this.component) {
            final String[] strings = ContextMenuBuilder.strings;
            return this.addAction(strings[7], strings[26], () -> {
                sceneTree.reload();
                // core may be null, so the window update is optional.
                if (this.core != null) {
                    this.core.updateView();
                }
            });
        }
        return false;
    }

    /**
     * The default open action always adds an entry; its runnable branches on the element count at
     * click time.
     */
    private boolean canOpenDefault() {
        final String[] strings = ContextMenuBuilder.strings;
        return this.addAction(strings[8], strings[26], () -> {
            final boolean inactive = SelectionUtil.isInactive();
            final WalkView walkView = getApp().getWalkView();
            // For several elements it shows them in the walk view when possible, locates them
            // relative to the first element's transform and selects them; the single-element steps
            // below also run for the first element when SelectionUtil.isInactive() is true.
            if (this.elements.size() > 1) {
                if (walkView != null && getApp().is3dViewEnabled()) {
                    getApp().showAllInWalkView(walkView, this.elements);
                }
                getApp().locateAll(this.elements, this.elements.get(0).getTransform());
                this.selectElements(this.elements);
                if (!inactive) {
                    return;
                }
            }
            // Single-element path: show in the walk view if it exists and 3D is enabled, then
            // locate and select the first element.
            if (walkView != null && getApp().is3dViewEnabled()) {
                getApp().showInWalkView(this.elements.get(0), walkView, null);
            }
            getApp().locate(this.elements.get(0), null, false, GraphicsSettings.reverseScroll);
            this.elements.get(0).select();
        });
    }

    /**
     * Offers opening the folder that contains the path of the element list; it applies only when
     * the list is an AnchorLink with a non-null path and the selection flag is active.
     */
    private boolean canRevealPath() {
        final boolean active = SelectionUtil.isActive();
        final List<Item2> elements = this.elements;
        Path path;
        if (elements instanceof AnchorLink) {
            path = ((AnchorLink)elements).getPath();
            if (!active) {
                path = null;
            }
        }
        else {
            path = null;
        }
        if (path == null) {
            return false;
        }
        final String[] strings = ContextMenuBuilder.strings;
        // The path is captured when the menu is built, so the runnable opens the parent of that
        // path even if the link changes later.
        final Path target = path;
        return this.addAction(strings[21], strings[26], () -> PathValue.openFolder(target.getParent()));
    }

    /**
     * Shortcut to the AppContext4 singleton used throughout this record.
     */
    @Deprecated
    private static AppContext4 getApp() {
        return AppContext4.getInstance();
    }

    /**
     * Appends one action entry that uses this builder's enabled flag; it always returns true, so
     * every caller that ends in addAction reports that an entry was added.
     */
    private boolean addAction(@NotNull final String title, @Nullable final String category, @Nullable final Runnable runnable) {
        this.entries().add(new ActionEntry(new Messages(title), this.enabled, category, runnable));
        return true;
    }

    /**
     * Static wrapper around canExecute; buildActions ignores its result and checks the entries
     * list instead.
     */
    static boolean evaluate(@NotNull final ContextMenuBuilder contextMenuBuilder) {
        return contextMenuBuilder.canExecute();
    }

    /**
     * Builds one submenu per ActionType2 into list, each filled by running a builder per view over
     * one shared items list, and returns whether at least one submenu was added.
     */
    public static boolean buildActions(@NotNull final List<MenuEntry> list, @NotNull final List<Item2> elements, @Nullable final ClickContext clickContext, @Nullable final MainWindow3 mainWindow) {
        final boolean active = SelectionUtil.isActive();
        final Component component = clickContext.component();
        // The source view for the enabled checks comes from the clicked component, or from the
        // main component when the click carries none.
        final Options2 fromView = SelectionUtil.getView(component != null ? component : getApp().getMainComponent());
        boolean added = false;
        final ActionType2[] values = ActionType2.values();
        final int length = values.length;
        int index = 0;
        boolean skipCheck = !active;
        while (skipCheck || index < length) {
            skipCheck = false;
            final ActionType2 actionType = values[index];
            // UNKNOWN is skipped while the selection flag is active.
            if (actionType != ActionType2.UNKNOWN || !active) {
                final ConfigurableMenuItem menu = EntryFactory.createMenu(actionType.getTitle(), actionType.getCategory());
                final List<MenuEntry> items = new ArrayList<>();
                // POV, top-view and all-views entries are built only outside viewer-only mode, and
                // POV only when at least one POV view exists.
                if (!AppContext4.getInstance().isViewerOnly()) {
                    if (!AppState.getInstance().getPovViews(true).isEmpty()) {
                        evaluate(new ContextMenuBuilder(Options2.POV, actionType, items, elements, component, fromView, mainWindow));
                    }
                    evaluate(new ContextMenuBuilder(Options2.TOP_VIEW, actionType, items, elements, component, fromView, mainWindow));
                    evaluate(new ContextMenuBuilder(Options2.ALL, actionType, items, elements, component, fromView, mainWindow));
                }
                evaluate(new ContextMenuBuilder(Options2.VIEW3D, actionType, items, elements, component, fromView, mainWindow));
                // The group browser case runs only for a single element, since canRefresh is
                // reached from it and canOpenGroup reads the first element.
                if (elements.size() == 1) {
                    evaluate(new ContextMenuBuilder(Options2.GROUP_BROWSER, actionType, items, elements, component, fromView, mainWindow));
                }
                evaluate(new ContextMenuBuilder(Options2.EXPLORE, actionType, items, elements, component, fromView, mainWindow));
                // For LOCATE on a single element the submenu is made editable (the cast requires
                // createMenu to return an EditableMenuItem) and, outside viewer-only mode, the
                // extra locate menu entries are appended.
                if (actionType == ActionType2.LOCATE && elements.size() == 1) {
                    ((EditableMenuItem)menu).setEditable(true);
                    if (!AppContext4.getInstance().isViewerOnly()) {
                        final ConfigurableMenuItem locateMenu = SelectionUtil.createLocateMenu(elements, component);
                        if (locateMenu != null) {
                            EntryFactory.addEntries(items, locateMenu.getItems());
                        }
                    }
                }
                // An action type whose builders added nothing gets no submenu, so empty menus
                // never appear.
                if (!items.isEmpty()) {
                    menu.setItems(items);
                    list.add(menu);
                    added = true;
                }
            }
            ++index;
        }
        // The separator is appended even when no submenu was added.
        list.add(new MenuSeparator());
        return added;
    }

    /**
     * Decides whether entries for a target view are enabled, given where the click came from.
     * Example: SHOW clicked in TOP_VIEW gives fromBrowser=false and fromPov=false, so TOP_VIEW is
     * enabled and ALL is not. LOCATE forces fromPov=true, so only POV is enabled, plus VIEW3D when
     * viewer-only or when no POV views exist.
     */
    public static boolean isActionAllowed(final ActionType2 action, final Options2 view, final Options2 fromView) {
        final boolean locate = action == ActionType2.LOCATE;
        // Clicks from the group browser or an unknown view count as browser clicks for every
        // action except LOCATE.
        final boolean fromBrowser = !locate && (fromView == Options2.GROUP_BROWSER || fromView == Options2.UNKNOWN);
        final boolean fromPov = locate || !fromBrowser && fromView == Options2.POV;
        switch (viewOrdinals()[view.ordinal()]) {
            case 1: {
                return fromPov;
            }
            case 2: {
                return fromView == view && !fromPov && !fromBrowser;
            }
            case 3: {
                // The 3D view is also enabled in viewer-only mode or when there are no POV views,
                // because POV entries are not built in those cases.
                return fromView == view && !fromPov && !fromBrowser
                        || AppContext4.getInstance().isViewerOnly()
                        || AppState.getInstance().getPovViews(true).isEmpty();
            }
            case 4: {
                // GROUP_BROWSER, EXPLORE and UNKNOWN targets are never enabled; their entries are
                // still added, only disabled.
                return false;
            }
            case 5: {
                return fromBrowser;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Adds walk-view entries for a cache entry and returns false only when no walk view exists. A
     * non-collapsed curve gets a submenu with whole, first-point and last-point entries.
     */
    protected static boolean addElementActions(@NotNull final CacheEntry cacheEntry, @NotNull final List<MenuEntry> list, final String category, final String title, final boolean enabled) {
        final boolean active = SelectionUtil.isActive();
        final AppContext4 app = getApp();
        final WalkView walkView = app.getWalkView();
        if (walkView == null) {
            return false;
        }
        if (cacheEntry instanceof Curve) {
            final Curve label = (Curve)cacheEntry;
            if (!label.isCollapsed()) {
                final ConfigurableMenuItem menu = EntryFactory.createMenu(new Messages(title), category);
                addPathActions(label, walkView, menu);
                // If the submenu comes out hidden, nothing is added but true is still returned.
                if (menu.isHidden()) {
                    return true;
                }
                list.add(menu);
                // With the selection flag active the curve submenu replaces the plain entry;
                // otherwise the plain show entry below is added as well.
                if (active) {
                    return true;
                }
            }
        }
        list.add(new ActionEntry(new Messages(title), enabled, category, () -> app.showInWalkView(cacheEntry, walkView, null)));
        return true;
    }

    /**
     * Fills the submenu only when the curve has at least two points, so a path with one point
     * leaves it untouched.
     */
    protected static void addPathActions(@NotNull final Curve label, @Nullable final WalkView walkView, @NotNull final ConfigurableMenuItem configurableMenuItem) {
        final List<?> points = label.getPoints(false);
        if (CollectionUtils.isEmpty(points) || points.size() < 2) {
            return;
        }
        final List<MenuEntry> list = new ArrayList<>();
        final AppContext4 app = getApp();
        final String[] strings = ContextMenuBuilder.strings;
        final String s = strings[35];
        // The whole-curve entry is enabled; the first-point and last-point entries are created
        // disabled.
        list.add(new ActionEntry(new Messages(strings[24]), true, s, () -> app.showInWalkView(label, walkView, null)));
        final Messages firstTitle = new Messages(strings[22]);
        // The points are cast to Tuple3f and copied into Coordinates at build time; with five
        // points, the first entry targets index 0 and the last targets index 4.
        final Coordinate first = new Coordinate((Tuple3f)points.get(0));
        list.add(new ActionEntry(firstTitle, false, s, () -> app.showInWalkView(label, walkView, first)));
        final Coordinate last = new Coordinate((Tuple3f)points.get(points.size() - 1));
        list.add(new ActionEntry(new Messages(strings[15]), false, s, () -> app.showInWalkView(label, walkView, last)));
        configurableMenuItem.setItems(list);
    }

    /**
     * Locate action used for the POV view: several elements are located together relative to the
     * first one's transform; a single CacheEntry gets curve-aware entries; any other single
     * element gets a plain locate.
     */
    protected boolean canRunPov() {
        final String[] strings = ContextMenuBuilder.strings;
        final String s = strings[3];
        if (this.elements.size() > 1) {
            return this.addAction(s, strings[33], () -> getApp().locateAll(this.elements, this.elements.get(0).getTransform()));
        }
        final Item2 first = this.elements.get(0);
        if (first instanceof CacheEntry) {
            return addLocateActions((CacheEntry)first, this.entries, s, ContextMenuBuilder.strings[26], this.enabled);
        }
        return this.addAction(s, ContextMenuBuilder.strings[26], () -> getApp().locate(this.elements.get(0), null, false, GraphicsSettings.reverseScroll));
    }

    /**
     * A non-collapsed curve gets a locate submenu, and the result is whatever addSelectActions
     * returns; in that case no plain entry is added, even when the submenu is rejected.
     */
    protected static boolean addLocateActions(final CacheEntry cacheEntry, final List<MenuEntry> list, final String title, final String category, final boolean enabled) {
        final AppContext4 app = getApp();
        if (cacheEntry instanceof Curve && !((Curve)cacheEntry).isCollapsed()) {
            return addSelectActions((Curve)cacheEntry, list, EntryFactory.createMenu(new Messages(title), category));
        }
        list.add(new ActionEntry(new Messages(title), enabled, category, () -> app.locate(cacheEntry, null, false, GraphicsSettings.reverseScroll)));
        return true;
    }

    /**
     * Returns false and adds nothing when the curve has fewer than two points; otherwise it makes
     * the submenu editable, fills whole, first-point and last-point locate entries and appends it
     * to list.
     */
    protected static boolean addSelectActions(final Curve label, final List<MenuEntry> list, final ConfigurableMenuItem configurableMenuItem) {
        final List<?> points = label.getPoints(false);
        if (CollectionUtils.isEmpty(points) || points.size() < 2) {
            return false;
        }
        final AppContext4 app = getApp();
        final List<MenuEntry> list2 = new ArrayList<>();
        ((EditableMenuItem)configurableMenuItem).setEditable(true);
        final String[] strings = ContextMenuBuilder.strings;
        final String s = strings[9];
        list2.add(new ActionEntry(new Messages(strings[13]), true, s, () -> app.locate(label, null, false, GraphicsSettings.reverseScroll)));
        final Messages firstTitle = new Messages(strings[19]);
        final Coordinate first = new Coordinate((Tuple3f)points.get(0));
        // As in addPathActions, only the whole-curve entry is enabled and the endpoint coordinates
        // are fixed when the menu is built.
        list2.add(new ActionEntry(firstTitle, false, s, () -> app.locate(label, first, false, GraphicsSettings.reverseScroll)));
        final Coordinate last = new Coordinate((Tuple3f)points.get(points.size() - 1));
        list2.add(new ActionEntry(new Messages(strings[0]), false, s, () -> app.locate(label, last, false, GraphicsSettings.reverseScroll)));
        configurableMenuItem.setItems(list2);
        list.add(configurableMenuItem);
        return true;
    }

    @Nullable
    public MainWindow3 core() {
        return this.core;
    }

    /**
     * Builds the action table on first use. Two threads may both build it, but both produce the
     * same contents, so keeping either one is harmless.
     */
    static int[] actionOrdinals() {
        int[] act = ContextMenuBuilder.actionOrdinals;
        if (act != null) {
            return act;
        }
        act = new int[ActionType2.values().length];
        try {
            act[ActionType2.HIDE.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            act[ActionType2.ISOLATE.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            act[ActionType2.LOCATE.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            act[ActionType2.SHOW.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            act[ActionType2.UNKNOWN.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        return ContextMenuBuilder.actionOrdinals = act;
    }

    /**
     * Same lazy scheme for views; any ordinal left at 0 reaches the default case of every per-view
     * switch.
     */
    static int[] viewOrdinals() {
        int[] view = ContextMenuBuilder.viewOrdinals;
        if (view != null) {
            return view;
        }
        view = new int[Options2.values().length];
        try {
            view[Options2.ALL.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            view[Options2.EXPLORE.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            view[Options2.GROUP_BROWSER.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            view[Options2.POV.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            view[Options2.TOP_VIEW.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            view[Options2.UNKNOWN.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            view[Options2.VIEW3D.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        return ContextMenuBuilder.viewOrdinals = view;
    }

    static {
        // decodes the string table from two length-prefixed blocks
        final String[] decoded = new String[37];
        // count is the next free slot in the decoded table; the 37 slots must match the number of
        // segments across both blocks.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The char's code is used as the length of the first segment; after each segment the next
        // length is read from the char that follows it.
        char segmentLength = '%';
        int position = -1;
        // Each block has its own key, which is combined with a position-based mask to transform
        // every char of a segment.
        int key = 57;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles every seven chars by index within the segment, so the char at
                // index 8 uses the same mask as the one at index 1.
                switch (index % 7) {
                    case 0: {
                        mask = 31;
                        break;
                    }
                    case 1: {
                        mask = 71;
                        break;
                    }
                    case 2: {
                        mask = 18;
                        break;
                    }
                    case 3: {
                        mask = 35;
                        break;
                    }
                    case 4: {
                        mask = 52;
                        break;
                    }
                    case 5: {
                        mask = 81;
                        break;
                    }
                    default: {
                        mask = 15;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded segments are interned and stored in order, so a label's index is its
            // position across both blocks.
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the loop switches once to the second block with its
            // own start length and key, and stops when that block is consumed.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u001e';
            position = -1;
            key = 101;
            secondPart = true;
        }
        strings = decoded;
        // The default label is the same entry at index 26 that several entries above use as their
        // category.
        defaultLabel = strings[26];
    }
}

/*
 * Builds the context-menu entries that act on a selection of active tools. buildEntries goes
 * through each EntryAction except UNKNOWN and fills one item list per action. For every view mode
 * it wants, it creates a short-lived ContextMenu record that shares that list. Each record's
 * execute picks a handler first by action and then by view, and the handler appends ActionItems
 * whose Runnables only run when the user picks them. Those Runnables toggle visibility per view,
 * locate elements in the POV or fly-walk views, raise the renderer, or open a folder. A non-empty
 * list becomes a text group in the caller's list, and a Separator always follows.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import geom.Vector3;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * entries is the list that every handler appends to, so records built for the same action add to
 * one shared list. primary is passed as the second ActionItem argument for each entry the handlers
 * build. The seven-argument constructor derives primary from isApplicable.
 */
public record ContextMenu(ViewMode2 view, EntryAction action, List<MenuEntry> entries,
                          List<ActiveTool> elements, Component component, boolean primary,
                          @ParamMemberTargetAlt AppContext6 core) {

    private static final String defaultLabel;
    /**
     * Table of 37 strings, filled once during class initialisation and read throughout by fixed
     * index.
     */
    private static final String[] strings;

    static {
        String[] table = new String[37];
        int count = decode("", '&', 19, table, 0);
        // The second pass starts writing at the count returned by the first, so the two decoded
        // runs sit back to back in the table.
        decode("", '\u0015', 122, table, count);
        strings = table;
        defaultLabel = strings[8];
    }

    // Unpacks length-prefixed chunks from data into out; the first chunk's length is given.
    private static int decode(final String data, int chunkLength, final int seed,
                              final String[] out, int count) {
        // Each char is XORed with seed ^ keys[j % 7]. The key index restarts at 0 for every chunk
        // because j is reset per chunk.
        final int[] keys = {120, 127, 21, 23, 96, 49, 8};
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ keys[j % 7]));
            }
            // Interning makes equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            // The loop ends once pos reaches or passes the end of data, and returns the next free
            // slot so a caller can append after it.
            if (pos >= data.length()) {
                return count;
            }
            // The next chunk's length is the code value of the char at pos, which is then skipped.
            // For example, a char with value 5 means the following 5 chars form the next string.
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Only view, action, entries and elements must be non-null. component and core may be null,
     * and executeRenderer checks core before use.
     */
    public ContextMenu {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Note the argument order: isApplicable takes the action first and the view second.
     */
    public ContextMenu(final ViewMode2 eView, final EntryAction eAction,
                       final List<MenuEntry> entries,
                       final List<ActiveTool> elements,
                       final Component component, final ViewMode2 fromView,
                       final AppContext6 core) {
        this(eView, eAction, entries, elements, component,
            isApplicable(eAction, eView, fromView), core);
    }

    /**
     * buildEntries ignores this result and instead checks whether the shared items list grew.
     * Unsupported actions are logged and add nothing.
     */
    public boolean execute() {
        return switch (this.action) {
            case LOCATE -> executeForView();
            case SHOW -> executeShow();
            case HIDE -> executeHide();
            case ISOLATE -> executeIsolate();
            default -> {
                AppLog.logger.debug(strings[35], this.action);
                yield false;
            }
        };
    }

    // Locate entries, one per target view.
    private boolean executeForView() {
        // LOCATE maps each view to a different behaviour. TOP_VIEW shows and focuses,
        // GROUP_BROWSER raises the renderer, ALL locates everywhere, and EXPLORE opens the
        // containing folder.
        return switch (this.view) {
            case POV -> executeDefault();
            case TOP_VIEW -> executeElements();
            case VIEW3D -> executeLocate();
            case GROUP_BROWSER -> executeRenderer();
            case ALL -> executeGroup();
            case EXPLORE -> executeOpenFolder();
            default -> false;
        };
    }

    /**
     * Expects at least one element. With several, the entry's action runs showMenu over all of
     * them; with exactly one, MenuHelper builds an entry for that element alone.
     */
    private boolean executeElements() {
        return this.elements.size() > 1
            ? MenuHelper.addEntries(this.primary, this.entries, () -> this.showMenu(this.elements))
            : MenuHelper.addEntry(this.elements.get(0), this.primary, this.entries);
    }

    /**
     * Makes each tool visible in the top view, then focuses the navigator on the centre of their
     * combined bounds. Elements whose bounds are invalid are still made visible but do not move
     * the focus point.
     */
    public void showMenu(final List<ActiveTool> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        DistanceField location = new DistanceField();
        for (ActiveTool obj : list) {
            obj.setVisibleInTopView(true, true);
            DistanceField loc = obj.getBounds();
            if (DistanceField.isValid(loc)) {
                // Each bounds centre is combined with the element's own transform before being
                // added, so the focus point is computed from transformed centres.
                location.include(ActionCommand.of(loc.getCenter(), obj.getTransform()));
            }
        }
        Vector3 pos = location.getCenter();
        AppContext3.getInstance().getViewer().getNavigator().focus(pos, (ActionCommand) null, -1.0);
        // Only an AppContext4 has a main frame, so the scene tree is refreshed only in that case.
        if (AppContext3.getInstance() instanceof AppContext4 mainApp) {
            mainApp.getMainFrame().getSceneTree().refresh();
        }
    }

    /**
     * Each case adds one entry that sets visibility to true for its own view on every selected
     * element. The flag is applied only when the user picks the entry.
     */
    private boolean executeShow() {
        return switch (this.view) {
            case POV -> {
                this.addEntry(ContextMenu.strings[32], ContextMenu.strings[6], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInPov(true, true);
                    }
                });
                yield true;
            }
            case TOP_VIEW -> {
                this.addEntry(ContextMenu.strings[10], ContextMenu.strings[7], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInTopView(true, true);
                    }
                });
                yield true;
            }
            // Because of short-circuit &&, no entry is added and the result is false when the app
            // has no 3D view.
            case VIEW3D -> app().has3dView()
                && this.addEntry(ContextMenu.strings[18], ContextMenu.strings[14], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleIn3d(true, true);
                    }
                });
            case ALL -> {
                this.addEntry(ContextMenu.strings[23], ContextMenu.strings[6], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInAll(true, true);
                    }
                });
                yield true;
            }
            default -> false;
        };
    }

    /**
     * Mirrors executeShow but passes false, hiding the selection in the chosen view.
     */
    private boolean executeHide() {
        return switch (this.view) {
            case POV -> {
                this.addEntry(ContextMenu.strings[25], ContextMenu.strings[30], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInPov(false, true);
                    }
                });
                yield true;
            }
            case TOP_VIEW -> {
                this.addEntry(ContextMenu.strings[3], ContextMenu.strings[26], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInTopView(false, true);
                    }
                });
                yield true;
            }
            // As in executeShow, the 3D entry exists only when a 3D view is present.
            case VIEW3D -> app().has3dView()
                && this.addEntry(ContextMenu.strings[21], ContextMenu.strings[9], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleIn3d(false, true);
                    }
                });
            case ALL -> {
                this.addEntry(ContextMenu.strings[15], ContextMenu.strings[36], () -> {
                    for (ActiveTool element : this.elements()) {
                        element.setVisibleInAll(false, true);
                    }
                });
                yield true;
            }
            default -> false;
        };
    }

    /**
     * The root is looked up once, when the menu is built, and the Runnables capture it. Each
     * isolate action hides the element of every root child and then shows the selected elements.
     * That order matters: a selected element that is also a root child ends up visible. Every
     * child must be a Project, or the cast throws.
     */
    private boolean executeIsolate() {
        Project project = AppContext5.getInstance().getWorkspace().getScene().getRoot();
        return switch (this.view) {
            case POV -> {
                this.addEntry(ContextMenu.strings[31], ContextMenu.strings[24], () -> {
                    for (Object child : project.getChildren()) {
                        ((Project) child).getElement().setVisibleInPov(false, true);
                    }
                    for (ActiveTool element : this.elements) {
                        element.setVisibleInPov(true, true);
                    }
                });
                yield true;
            }
            case TOP_VIEW -> {
                this.addEntry(ContextMenu.strings[4], ContextMenu.strings[6], () -> {
                    for (Object child : project.getChildren()) {
                        ((Project) child).getElement().setVisibleInTopView(false, true);
                    }
                    for (ActiveTool element : this.elements) {
                        element.setVisibleInTopView(true, true);
                    }
                });
                yield true;
            }
            case VIEW3D -> app().has3dView()
                && this.addEntry(ContextMenu.strings[2], ContextMenu.strings[6], () -> {
                    for (Object child : project.getChildren()) {
                        ((Project) child).getElement().setVisibleIn3d(false, true);
                    }
                    for (ActiveTool element : this.elements) {
                        element.setVisibleIn3d(true, true);
                    }
                });
            // ALL isolates across the POV, top and 3D views at once.
            case ALL -> {
                this.addEntry(ContextMenu.strings[0], ContextMenu.strings[6], () -> {
                    for (Object child : project.getChildren()) {
                        Project node = (Project) child;
                        node.getElement().setVisibleInPov(false, true);
                        node.getElement().setVisibleInTopView(false, true);
                        node.getElement().setVisibleIn3d(false, true);
                    }
                    for (ActiveTool element : this.elements) {
                        element.setVisibleInPov(true, true);
                        element.setVisibleInTopView(true, true);
                        element.setVisibleIn3d(true, true);
                    }
                });
                yield true;
            }
            default -> false;
        };
    }

    /**
     * Adds an entry only when both a fly-walk view and a 3D view exist. The flyWalk instance is
     * captured now, not looked up when the action runs.
     */
    private boolean executeLocate() {
        FlyWalk2 flyWalk = app().getFlyWalk();
        if (flyWalk != null && app().has3dView()) {
            String label = ContextMenu.strings[34];
            String tooltip = ContextMenu.strings[11];
            // A single Change gets its entry from addSingleEntry, which can build a per-point
            // submenu for expanded groups.
            if (this.elements.size() == 1 && this.elements.get(0) instanceof Change change) {
                return addSingleEntry(change, this.entries, tooltip, label, this.primary);
            }
            return this.addEntry(label, tooltip, () -> {
                // The choice between locating all elements and locating one is made when the
                // action runs, based on the selection size at that moment.
                if (this.elements.size() > 1) {
                    app().locateAllInFlyWalk(flyWalk, this.elements);
                    return;
                }
                app().locateInFlyWalk(this.elements.get(0), flyWalk, null);
            });
        }
        return false;
    }

    private boolean executeRenderer() {
        Renderer2 renderer = app().getRenderer();
        // Skipped when there is no renderer, or when the menu was opened on the renderer component
        // itself (identity comparison).
        if (renderer != null && renderer != this.component) {
            return this.addEntry(ContextMenu.strings[13], ContextMenu.strings[8], () -> {
                renderer.bringToFront();
                if (this.core != null) {
                    this.core.closeMenu();
                }
            });
        }
        return false;
    }

    /**
     * Always adds an entry. When run, it locates in fly-walk only if one is available with a 3D
     * view, and always locates in POV.
     */
    private boolean executeGroup() {
        return this.addEntry(ContextMenu.strings[19], ContextMenu.strings[8], () -> {
            FlyWalk2 flyWalk = app().getFlyWalk();
            if (this.elements.size() > 1) {
                if (flyWalk != null && app().has3dView()) {
                    app().locateAllInFlyWalk(flyWalk, this.elements);
                }
                // With several elements, the first element's transform is used for the whole POV
                // locate. showMenu then also reveals and focuses them in the top view.
                app().locateAllInPov(this.elements, this.elements.get(0).getTransform());
                this.showMenu(this.elements);
                return;
            }
            if (flyWalk != null && app().has3dView()) {
                app().locateInFlyWalk(this.elements.get(0), flyWalk, null);
            }
            // A single element is located in POV with no target point and then highlighted.
            app().locateInPov(this.elements.get(0), null, false, GameSettings.debugInfo);
            this.elements.get(0).highlight();
        });
    }

    private boolean executeOpenFolder() {
        // Applies only to a single AudioContent whose path is non-null. The entry opens that
        // path's parent directory.
        Path folder = this.elements.size() == 1 && this.elements.get(0) instanceof AudioContent content ? content.getPath() : null;
        if (Objects.isNull(folder)) {
            return false;
        }
        return this.addEntry(ContextMenu.strings[1], ContextMenu.strings[8],
            () -> DesktopUtils.openFolder(folder.getParent()));
    }

    @Deprecated
    private static AppContext3 app() {
        return AppContext3.getInstance();
    }

    /**
     * text becomes the ActionItem's third argument, which addSingleEntry names tooltip. This
     * method always returns true, which lets callers chain it after a condition with &&.
     */
    private boolean addEntry(@ParamMemberTarget final String label, @ParamMemberTargetAlt final String text,
                             @ParamMemberTargetAlt final Runnable setupAction) {
        ActionItem entry = new ActionItem(new Messages(label), this.primary, text, setupAction);
        this.entries().add(entry);
        return true;
    }

    static boolean run(@ParamMemberTarget final ContextMenu menu) {
        return menu.execute();
    }

    /**
     * Returns true if at least one action group was added. The Separator is appended even when
     * nothing else was.
     */
    public static boolean buildEntries(@ParamMemberTarget final List<MenuEntry> entries,
                                       @ParamMemberTarget final List<ActiveTool> lstActive,
                                       @ParamMemberTargetAlt final ActionContext fCtx,
                                       @ParamMemberTargetAlt final AppContext6 core) {
        Component component = fCtx.getComponent();
        // Without a component in the context, the view is inferred from the application's main
        // component.
        ViewMode2 fromView = MenuBuilder.viewOf(component != null ? component : app().getMainComponent());
        boolean result = false;
        for (EntryAction entry : EntryAction.values()) {
            if (entry == EntryAction.UNKNOWN) {
                continue;
            }
            // All records built in one iteration share items, so their entries collect under this
            // action's group in creation order.
            ActionItem2 group = MenuBuilder2.createTextGroup(entry.getLabel(), entry.getTooltip());
            List<MenuEntry> items = new ArrayList<>();
            // In reduced mode only the 3D, group-browser and explore handlers are tried. The POV
            // handler additionally needs the event bus to report items.
            if (!AppContext3.getInstance().isReducedMode()) {
                if (!EventBus.getInstance().getItems(true).isEmpty()) {
                    run(new ContextMenu(ViewMode2.POV, entry, items, lstActive, component, fromView, core));
                }
                run(new ContextMenu(ViewMode2.TOP_VIEW, entry, items, lstActive, component, fromView, core));
                run(new ContextMenu(ViewMode2.ALL, entry, items, lstActive, component, fromView, core));
            }
            run(new ContextMenu(ViewMode2.VIEW3D, entry, items, lstActive, component, fromView, core));
            // The group-browser handler is only tried for a single selection.
            if (lstActive.size() == 1) {
                run(new ContextMenu(ViewMode2.GROUP_BROWSER, entry, items, lstActive, component, fromView, core));
            }
            run(new ContextMenu(ViewMode2.EXPLORE, entry, items, lstActive, component, fromView, core));
            // For LOCATE with one element, the group is marked checked; outside reduced mode, the
            // items of the locate submenu are appended after the handler entries. This relies on
            // the group being a CheckableItem.
            if (entry == EntryAction.LOCATE && lstActive.size() == 1) {
                ((CheckableItem) group).setChecked(true);
                if (!AppContext3.getInstance().isReducedMode()) {
                    ActionItem2 subgroup = MenuBuilder.createLocateGroup(lstActive, component);
                    if (subgroup != null) {
                        MenuBuilder2.addEntries(items, subgroup.getItems());
                    }
                }
            }
            // Actions that produced no items leave no empty group behind.
            if (!items.isEmpty()) {
                group.setItems(items);
                entries.add(group);
                result = true;
            }
        }
        entries.add(new Separator());
        return result;
    }

    /**
     * Decides the primary flag. Traces: for LOCATE, pov is true and fromBrowser false, so POV is
     * true, TOP_VIEW and ALL are false, and VIEW3D is true only in reduced mode or with no
     * event-bus items. For SHOW from GROUP_BROWSER, fromBrowser is true and pov false, so only ALL
     * is true, plus VIEW3D under the same two conditions. For SHOW from TOP_VIEW, only TOP_VIEW is
     * true, with VIEW3D under the same conditions.
     */
    public static boolean isApplicable(final EntryAction eAction, final ViewMode2 eView, final ViewMode2 fromView) {
        boolean locate = eAction == EntryAction.LOCATE;
        boolean fromBrowser = !locate && (fromView == ViewMode2.GROUP_BROWSER || fromView == ViewMode2.UNKNOWN);
        // Evaluates as locate || (!fromBrowser && fromView == POV), because && binds tighter.
        boolean pov = locate || !fromBrowser && fromView == ViewMode2.POV;
        return switch (eView) {
            case POV -> pov;
            case TOP_VIEW -> fromView == eView && !pov && !fromBrowser;
            case VIEW3D -> fromView == eView && !pov && !fromBrowser
                || AppContext3.getInstance().isReducedMode()
                || EventBus.getInstance().getItems(true).isEmpty();
            case GROUP_BROWSER -> false;
            case ALL -> fromBrowser;
            default -> false;
        };
    }

    /**
     * Returns false and adds nothing without a fly-walk view. An expanded MultiElementGroup gets a
     * submenu; if that submenu is disabled it is dropped, yet true is still returned.
     */
    protected static boolean addSingleEntry(@ParamMemberTarget final Change fx, @ParamMemberTarget final List<MenuEntry> entries,
                                            final String tooltip, final String label, final boolean separator) {
        AppContext3 app = app();
        FlyWalk2 flyWalk = app.getFlyWalk();
        if (flyWalk == null) {
            return false;
        }
        if (fx instanceof MultiElementGroup group && !group.isCollapsed()) {
            ActionItem2 subgroup = MenuBuilder2.createTextGroup(new Messages(label), tooltip);
            addChildEntries(group, flyWalk, subgroup);
            if (subgroup.isDisabled()) {
                return true;
            }
            entries.add(subgroup);
            return true;
        }
        // Collapsed groups and other changes get one entry that locates the whole change, with no
        // target point.
        Runnable action = () -> app.locateInFlyWalk(fx, flyWalk, null);
        entries.add(new ActionItem(new Messages(label), separator, tooltip, action));
        return true;
    }

    /**
     * Fills subgroup only when the group has at least two points. Otherwise subgroup is left
     * without items.
     */
    protected static void addChildEntries(@ParamMemberTarget final MultiElementGroup group,
                                          @ParamMemberTargetAlt final FlyWalk2 view,
                                          @ParamMemberTarget final ActionItem2 subgroup) {
        List<?> points = group.getPoints(false);
        if (!CollectionUtils.isEmpty(points) && points.size() >= 2) {
            List<MenuEntry> subentries = new ArrayList<>();
            AppContext3 app = app();
            String tooltip = ContextMenu.strings[28];
            Messages first = new Messages(ContextMenu.strings[33]);
            Runnable action = () -> app.locateInFlyWalk(group, view, null);
            // Three entries are built: the whole group (its second ActionItem argument is true),
            // its first point and its last point, all sharing one tooltip.
            subentries.add(new ActionItem(first, true, tooltip, action));
            Messages start = new Messages(ContextMenu.strings[27]);
            // Points must be Tuple3f. They are copied into Vector3 now, so the entries keep the
            // endpoints as they were when the menu was built.
            Vector3 startPoint = new Vector3((Tuple3f) points.get(0));
            Runnable startAction = () -> app.locateInFlyWalk(group, view, startPoint);
            subentries.add(new ActionItem(start, false, tooltip, startAction));
            Vector3 endPoint = new Vector3((Tuple3f) points.get(points.size() - 1));
            Messages end = new Messages(ContextMenu.strings[16]);
            Runnable endAction = () -> app.locateInFlyWalk(group, view, endPoint);
            subentries.add(new ActionItem(end, false, tooltip, endAction));
            subgroup.setItems(subentries);
        }
    }

    /**
     * Expects a non-empty selection. Several elements are located together using the first
     * element's transform; one Change may expand into a group submenu; anything else gets a plain
     * POV locate.
     */
    protected boolean executeDefault() {
        String label = ContextMenu.strings[29];
        if (this.elements.size() > 1) {
            return this.addEntry(label, ContextMenu.strings[20],
                () -> app().locateAllInPov(this.elements, this.elements.get(0).getTransform()));
        }
        if (this.elements.get(0) instanceof Change fx) {
            return addPrimaryEntry(fx, this.entries, label, ContextMenu.strings[8], this.primary);
        }
        return this.addEntry(label, ContextMenu.strings[8],
            () -> app().locateInPov(this.elements.get(0), null, false, GameSettings.debugInfo));
    }

    /**
     * For an expanded group this returns whatever addGroupEntries returns. That can be false, with
     * no entry added, when the group has fewer than two points.
     */
    protected static boolean addPrimaryEntry(final Change fx, final List<MenuEntry> entries,
                                             final String label, final String tooltip, final boolean separator) {
        AppContext3 app = app();
        if (fx instanceof MultiElementGroup group && !group.isCollapsed()) {
            return addGroupEntries(group, entries,
                MenuBuilder2.createTextGroup(new Messages(label), tooltip));
        }
        Runnable action = () -> app.locateInPov(fx, null, false, GameSettings.debugInfo);
        ActionItem entry = new ActionItem(new Messages(label), separator, tooltip, action);
        entries.add(entry);
        return true;
    }

    /**
     * POV counterpart of addChildEntries. Unlike it, this method marks group1 checked, adds group1
     * to entries itself, and returns false with nothing added when there are fewer than two
     * points.
     */
    protected static boolean addGroupEntries(final MultiElementGroup group,
                                             final List<MenuEntry> entries,
                                             final ActionItem2 group1) {
        List<?> points = group.getPoints(false);
        if (!CollectionUtils.isEmpty(points) && points.size() >= 2) {
            AppContext3 app = app();
            List<MenuEntry> subentries = new ArrayList<>();
            ((CheckableItem) group1).setChecked(true);
            String tooltip = ContextMenu.strings[22];
            Messages first = new Messages(ContextMenu.strings[5]);
            Runnable action = () -> app.locateInPov(group, null, false, GameSettings.debugInfo);
            subentries.add(new ActionItem(first, true, tooltip, action));
            Messages start = new Messages(ContextMenu.strings[12]);
            Vector3 startPoint = new Vector3((Tuple3f) points.get(0));
            Runnable startAction = () -> app.locateInPov(group, startPoint, false, GameSettings.debugInfo);
            subentries.add(new ActionItem(start, false, tooltip, startAction));
            Vector3 endPoint = new Vector3((Tuple3f) points.get(points.size() - 1));
            Messages end = new Messages(ContextMenu.strings[17]);
            Runnable endAction = () -> app.locateInPov(group, endPoint, false, GameSettings.debugInfo);
            subentries.add(new ActionItem(end, false, tooltip, endAction));
            group1.setItems(subentries);
            entries.add(group1);
            return true;
        }
        return false;
    }

    @ParamMemberTargetAlt
    public AppContext6 core() {
        return this.core;
    }
}

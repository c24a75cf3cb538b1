/*
 * Builds context-menu entries for a 3D view: a filter submenu for a click in the view, and
 * isolate, exclude and invert entries for a filterable cache entry. buildContextMenu returns
 * without adding anything when the project has no view, no element or no valid body. Otherwise it
 * collects a union/intersection toggle, an optional pick-point entry, a trace entry for walk views
 * and a reset entry, and appends them under one submenu. populateMenu adds entries only when the
 * entry is filterable, filtering is enabled and the entry's filter is absent or isolating. Each
 * action's work runs in a Runnable when the user chooses it, and labels and icons come from a
 * table decoded once at class load.
 */
package unnamed;

import ui.Element2;
import annotations.NotNull;

import app.image.TemplateMethod;

import app.filters.IsolatingFilter;
import app.IsolationMode;
import filters.PredicateFactory;

import geometry.Coordinate;
import geometry.Mode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ContextMenuBuilder3 {

    public static void buildContextMenu(@NotNull Project2 project, ComponentHost renderContext, Point mousePosition,
            List<MenuEntry> items, JFrame frame) {
        if (project.getView() == null) {
            return;
        }
        Element2 element = project.getElement();
        if (element == null) {
            return;
        }
        Body filter = element.getBody(true);
        if (!Body.isValid(filter)) {
            return;
        }
        List<MenuEntry> menuItems = new ArrayList<>();
        addSetOperationItem(menuItems);
        // A null mousePosition means the pointer's current position in the render context is used.
        Point mousePos = (mousePosition != null) ? mousePosition : renderContext.getMousePosition();
        PickResult2 point = renderContext.pick(mousePos.x, mousePos.y, TemplateMethod.STANDARD,
                true, false, 0, true);
        // A pick with no target leaves coordinate null, and then no pick-point entry is offered.
        Coordinate coordinate = (point != null && point.getTarget() != null)
                ? new Coordinate(point.getTarget()) : null;
        if (coordinate != null) {
            // The hit is converted to project-local coordinates once, at build time, so the action
            // searches around the clicked point even if it runs later.
            geometry2.Coordinate finalCoordinate = ClashContext.toLocal(coordinate, project);
            double eps = 0.2;
            Runnable r = ()->{
                ItemGroup dot = MeshRenderer.findGroup(project, filter, finalCoordinate, eps);
                // The dialog appears only when a frame is given and no selectable group lies
                // within eps of the point; with no frame, a miss is silent.
                if (frame != null && (dot == null || !dot.isSelectable())) {
                    JOptionPane.showMessageDialog(frame, messages[9], messages[4],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            };
            menuItems.add(new ActionEntry(new Messages(messages[12]), messages[0], r));
        }
        menuItems.add(new MenuSeparator());
        // Only a WalkView supplies the camera whose pose the trace action reads.
        if (renderContext instanceof WalkView) {
            addTraceItem((WalkView) renderContext, menuItems, AppState.getInstance().getClashContext());
        }
        menuItems.add(new MenuSeparator());
        addSelectionItem(menuItems);
        if (CollectionUtils.isEmpty((Collection<?>) menuItems)) {
            return;
        }
        // The collected items go under one submenu, followed by a separator in the caller's list.
        ConfigurableMenuItem rootItem = EntryFactory.createSubmenu(new Messages(messages[14]), messages[22]);
        rootItem.setItems(menuItems);
        items.add(rootItem);
        items.add(new MenuSeparator());
    }

    /**
     * Returns true only when at least one entry was added to items.
     */
    public static boolean populateMenu(@NotNull CacheEntry entry, List<MenuEntry> items) {
        boolean active = SelectionUtil.isActive();
        if (!entry.isFilterable()) {
            return false;
        }
        if (!AppState.getInstance().isFilterEnabled(true)) {
            return false;
        }
        PredicateFactory predicateFactory = LayerModel.getFilterController();
        Criterion target = predicateFactory.getFilter(entry);
        // A filter on the entry that is not an IsolatingFilter blocks the menu. No filter at all
        // still allows isolate and exclude, starting from NONE.
        boolean hasTarget = (target instanceof IsolatingFilter);
        if (!hasTarget && target != null) {
            return false;
        }
        IsolatingFilter sceneFilter = (hasTarget ? (IsolatingFilter) target : null);
        List<MenuEntry> menuEntries = new ArrayList<>();
        addIsolateItem(entry, menuEntries, predicateFactory, sceneFilter);
        addExcludeItem(entry, menuEntries, predicateFactory, sceneFilter);
        // Invert is offered only when an isolating filter already exists.
        if (hasTarget) {
            addInvertItem(menuEntries, predicateFactory);
        }
        if (menuEntries.isEmpty()) {
            return false;
        }
        // Entries are forced enabled before being copied into items.
        for (MenuEntry menuEntry : menuEntries) {
            menuEntry.withEnabled(true);
        }
        EntryFactory.addAll(items, menuEntries);
        return true;
    }

    private static void addIsolateItem(CacheEntry entry, List<MenuEntry> menuEntries, PredicateFactory predicateFactory, IsolatingFilter sceneFilter) {
        // An excluded group gets no isolate entry, and an isolated group gets no exclude entry.
        if ((entry instanceof ItemGroup) && ((ItemGroup) entry).getIsolation() == IsolationMode.EXCLUDE) {
            return;
        }
        IsolationMode currentIsolation = (sceneFilter != null) ? sceneFilter.getIsolationMode() : IsolationMode.NONE;
        // Toggles the mode: ISOLATE becomes NONE, while NONE or EXCLUDE becomes ISOLATE. Label and
        // icon follow the same test.
        IsolationMode newIsolation = (currentIsolation != IsolationMode.ISOLATE) ? IsolationMode.ISOLATE : IsolationMode.NONE;
        Localizer.translate(messages[19]);
        // The local messages shadows the static table, so the table must be named through the
        // class here.
        Messages messages = new Messages((currentIsolation != IsolationMode.ISOLATE)
                ? unnamed.ContextMenuBuilder3.messages[10] : unnamed.ContextMenuBuilder3.messages[6]);
        String icon = (currentIsolation != IsolationMode.ISOLATE) ? unnamed.ContextMenuBuilder3.messages[8] : unnamed.ContextMenuBuilder3.messages[11];
        // newIsolation is fixed when the menu is built, not when the entry is chosen.
        Runnable r = () -> MeshRenderer.setIsolation(entry, newIsolation);
        menuEntries.add(new ActionEntry(messages, icon, r));
    }

    private static void addExcludeItem(CacheEntry entry, List<MenuEntry> menuEntries, PredicateFactory predicateFactory, IsolatingFilter sceneFilter) {
        if ((entry instanceof ItemGroup) && ((ItemGroup) entry).getIsolation() == IsolationMode.ISOLATE) {
            return;
        }
        IsolationMode currentIsolation = (sceneFilter != null) ? sceneFilter.getIsolationMode() : IsolationMode.NONE;
        // EXCLUDE becomes NONE; any other mode becomes EXCLUDE.
        IsolationMode newIsolation = (currentIsolation != IsolationMode.EXCLUDE) ? IsolationMode.EXCLUDE : IsolationMode.NONE;
        Messages messages = new Messages((currentIsolation != IsolationMode.EXCLUDE)
                ? unnamed.ContextMenuBuilder3.messages[17] : unnamed.ContextMenuBuilder3.messages[5]);
        String icon = (currentIsolation != IsolationMode.EXCLUDE) ? unnamed.ContextMenuBuilder3.messages[15] : unnamed.ContextMenuBuilder3.messages[21];
        Runnable r = () -> MeshRenderer.setIsolation(entry, newIsolation);
        menuEntries.add(new ActionEntry(messages, icon, r));
    }

    private static void addSetOperationItem(List<MenuEntry> menuEntries) {
        PredicateFactory filterController = LayerModel.getFilterController();
        // true selects UNION, while false or null selects INTERSECTION; isUnion reports the
        // current state so the toggle can show it.
        Consumer<Boolean> onToggle = (val) -> filterController.setOperation(
                Boolean.TRUE.equals(val) ? SetOperation.UNION : SetOperation.INTERSECTION);
        Supplier<Boolean> isUnion = () -> (filterController.getOperation() == SetOperation.UNION);
        OptionItem option = OptionItem.create(
                new TextLabel(Messages.format(messages[18])
                        + SetOperation.UNION + Localizer.translate(messages[3]) + SetOperation.INTERSECTION),
                new TextLabel(Messages.format(messages[1])
                        + SetOperation.INTERSECTION + Localizer.translate(messages[2]) + SetOperation.UNION),
                onToggle, isUnion);
        menuEntries.add(option.setAlignment(Alignment.NONE));
    }

    private static void addTraceItem(WalkView view, List<MenuEntry> menuEntries, ClashContext clash) {
        ActionEntry item = createTraceItem(view, clash);
        menuEntries.add(item);
    }

    private static void addSelectionItem(List<MenuEntry> menuEntries) {
        Messages title = new Messages(messages[13]);
        // Resets the filter controller that populateMenu and the trace action add filters to.
        Runnable r = () -> LayerModel.getFilterController().reset();
        menuEntries.add(new ActionEntry(title, false, messages[22], r));
    }

    private static ActionEntry createTraceItem(WalkView view, ClashContext clash) {
        // Returns null when the CloudSegmentation feature is off.
        if (!Feature.CloudSegmentation.isEnabled()) {
            return null;
        }
        PredicateFactory filterController = LayerModel.getFilterController();
        Runnable r = () -> {
            try {
                Mode direction = new Mode();
                Coordinate position = new Coordinate();
                // getPose fills direction and position in place; the third argument is passed as
                // null.
                view.getCamera().getPose(direction, position, null, clash);
                geometry.DoublePoint3 localPos = VectorMath.offset(position, direction, 10.0);
                // Negated after the offset, so the point lies 10 units along the view direction
                // and the plane's normal points back along it.
                direction.negate();
                PlaneRegion localSpace = new PlaneRegion(localPos, direction);
                IsolatingFilter sceneFilter = new IsolatingFilter(localSpace, clash);
                filterController.addFilter(sceneFilter);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                Log.logger.error(messages[16]);
            }
        };
        return new ActionEntry(new Messages(messages[20]), messages[22], r);
    }

    private static void addInvertItem(List<MenuEntry> menuEntries, PredicateFactory filterController) {
        SetOperation currentOperation = filterController.getOperation();
        // INTERSECTION flips to UNION, and any other operation flips to INTERSECTION; the label
        // reads current, then text, then new.
        SetOperation newOperation = (currentOperation == SetOperation.INTERSECTION)
                ? SetOperation.UNION : SetOperation.INTERSECTION;
        String invertMessage = currentOperation + Localizer.translate(messages[7]) + newOperation;
        Runnable r = () -> filterController.setOperation(newOperation);
        menuEntries.add(new ActionEntry(new Messages(invertMessage), "", r));
    }

    /**
     * Holds 23 entries, set once by the static initializer.
     */
    private static final String[] messages;

    static {
        // Decodes the two packed message tables, each with its own key
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0015';
        int pos = -1;
        int key = 19;
        boolean lastTable = false;
        // Decodes the first table with key 19. When it is used up, the second table starts with
        // its own first length and key 6, and its entries continue at the next index.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                // The key is combined with a mask that cycles every seven positions, and each char
                // is XORed with the result.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastTable) {
                break;
            }
            lastTable = true;
            packed = "";
            packedLength = "".length();
            partLength = '"';
            pos = -1;
            key = 6;
        }
        messages = decoded;
    }
}

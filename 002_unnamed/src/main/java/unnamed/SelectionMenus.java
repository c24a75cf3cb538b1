/*
 * Builds context-menu entries for a selection group. One part adds a scene submenu: a
 * union/intersection toggle, an item that creates an annotation at the picked point, a cloud split
 * item and a reset item. The other part adds isolate, exclude and swap items for one solid. Labels
 * and tooltips are read by position from a static string table filled in the class initializer.
 * Labels and target modes are fixed when the menu is built, while each action changes the shared
 * SelectionGroup from LayerModel only when it runs.
 */
package unnamed;

import annotations.NonNull;

import app.image.ColorProfile;

import app.patch.Isolation;
import app.patch.IsolationLayer;
import app.patch.SelectionGroup;

import geometry.Geometry2;
import geometry.Vector3;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SelectionMenus {
    private static final String[] strings;
    /**
     * Adds nothing when there is no current document, no archive, or invalid scene bounds;
     * otherwise it gathers items into one labelled submenu, then appends that submenu and a
     * separator to contextMenu.
     */
    public static void buildContextMenu(@NonNull AppContext6 context, ComponentHost config, Point mousePoint, List<Item> contextMenu, JFrame parent){

        if (context.getCurrentDocument() == null) {
            return;
        }

        Archive archive = context.getArchive();

        if (archive == null) {
            return;
        }

        BoundingBox sceneBounds = archive.getBounds(true);
        if (!BoundingBox.isValid(sceneBounds)) {
            return;
        }

        List<Item> menuItems = new ArrayList<>();
        addSetOperationItems(menuItems);

        // With no mousePoint given, the host's current mouse position is used and dereferenced
        // directly.
        Point pointToUse = (mousePoint != null ? mousePoint : config.getMousePosition());
        PickResult2 pickedResult = config.pick(pointToUse.x, pointToUse.y, ColorProfile.STANDARD,
                true, false, 0, true);
        // A Geometry2 is made only when the pick hits a target; without one the annotation item is
        // left out.
        Geometry2 pickedPoint = (pickedResult != null && pickedResult.getTarget() != null ? new Geometry2(pickedResult.getTarget()) : null);

        if (pickedPoint != null) {
            // Converted once here so the lambda captures a fixed world-space point.
            Geometry2 finalPickedPoint = Bounds2.toWorld(pickedPoint, context);
            Runnable primaryAction = () -> {
                double defaultSize = 0.2;
                Annotation annotation = LayerModel.createAnnotation(context, sceneBounds, finalPickedPoint,
                        defaultSize);

                // The dialog appears only when a parent frame exists and the annotation is missing
                // or invalid; with no parent the failure shows nothing.
                if (parent != null && (annotation == null || !annotation.isValid())) {
                    String title = strings[17];
                    JOptionPane.showMessageDialog(parent, strings[2], title, JOptionPane.INFORMATION_MESSAGE);
                }
            };

            menuItems.add(new ActionMenuItem(new Messages(strings[13]), strings[3], primaryAction));
        }

        menuItems.add(new SeparatorMenuItem());

        // The cloud item needs a SidePanel's canvas, so other hosts get none.
        if (config instanceof SidePanel) {
            addCloudItem((SidePanel) config, menuItems, AppContext5.getInstance().getSession().getBounds());
        }

        menuItems.add(new SeparatorMenuItem());
        addResetItem(menuItems);

        if (CollectionUtils.isEmpty((Collection) menuItems)) {
            return;
        }

        Messages label = new Messages(strings[20]);
        SubMenuEntry subMenu = MenuUtils.createLabelEntry(label, strings[3]);
        subMenu.addItemCollection(menuItems);
        contextMenu.add(subMenu);
        contextMenu.add(new SeparatorMenuItem());
    }

    /**
     * Returns false when the solid is not editable, the session is not enabled, or the solid sits
     * in a layer that is not an IsolationLayer. Otherwise it appends the isolate and exclude
     * items, plus swap for an isolation layer, and returns true if any were added.
     */
    public static boolean addMenuItems(@NonNull BaseSolid base, List<Item> menuItems){

        String[] strings = MainWindow.getStrings();
        if(!base.isEditable() || !AppContext5.getInstance().getSession().isEnabled(true)){
            return false;
        }

        SelectionGroup group = LayerModel.getSelectionGroup();
        PatchEntry layerRoot = group.getLayer(base);
        // A solid with no layer counts as isolatable; disk is then null and its mode is read as
        // NONE below.
        boolean canIsolate = layerRoot instanceof IsolationLayer || layerRoot == null;

        if (!canIsolate) {
            return false;
        }

        IsolationLayer disk = (layerRoot instanceof IsolationLayer ? (IsolationLayer) layerRoot : null);
        List<Item> subItems = new ArrayList<>();

        addIsolateItem(base, subItems, group, disk);
        addExcludeItem(base, subItems, group, disk);
        if (layerRoot instanceof IsolationLayer) {
            addSwapItem(subItems, group);
        }

        if (subItems.isEmpty()) {
            return false;
        }

        Iterator<Item> iterator = subItems.iterator();
        while (iterator.hasNext()) {
            // Each item is marked nested before being handed to MenuUtils.
            iterator.next().setNested(true);
        }

        MenuUtils.addIterableEntries(menuItems, subItems);

        return true;
    }

    /**
     * Left out for an annotation already marked EXCLUDE. The item toggles: when the layer is in
     * ISOLATE it resets to NONE, otherwise it sets ISOLATE. Example: disk null gives NONE, so the
     * target is ISOLATE and the label is strings[10].
     */
    private static void addIsolateItem(BaseSolid base, List<Item> menuItems, SelectionGroup group, IsolationLayer disk) {
        boolean isoEnabled = !(base instanceof Annotation)
                || ((Annotation) base).getIsolation() != Isolation.EXCLUDE;

        if (!isoEnabled) {
            return;
        }

        Isolation isolation = (disk != null ? disk.getIsolationMode() : Isolation.NONE);

        Isolation toggledLevel = (isolation != Isolation.ISOLATE ? Isolation.ISOLATE : Isolation.NONE);

        Localizer.localize(strings[9]);
        Messages isolateLabel = new Messages(isolation == Isolation.ISOLATE
                ? strings[8]
                : strings[10]);

        String isolateHelp = (isolation == Isolation.ISOLATE ? strings[4] : strings[5]);
        Runnable primaryAction = () -> LayerModel.applyMode(base, toggledLevel);

        menuItems.add(new ActionMenuItem(isolateLabel, isolateHelp, primaryAction));
    }

    /**
     * Mirror of addIsolateItem: left out for an annotation in ISOLATE, and it toggles between
     * EXCLUDE and NONE.
     */
    private static void addExcludeItem(BaseSolid base, List<Item> menuItems, SelectionGroup group, IsolationLayer disk) {
        boolean isoEnabled = !(base instanceof Annotation)
                || ((Annotation) base).getIsolation() != Isolation.ISOLATE;

        if(!isoEnabled){
            return;
        }

        Isolation isolation = (disk != null ? disk.getIsolationMode() : Isolation.NONE);
        Isolation toggledLevel = (isolation != Isolation.EXCLUDE ? Isolation.EXCLUDE : Isolation.NONE);

        Messages excludeLabel = new Messages(isolation == Isolation.EXCLUDE
                ? strings[12]
                : strings[19]);

        String toolTip = (isolation == Isolation.EXCLUDE
                ? strings[18]
                : strings[16]
        );

        Runnable primaryAction = () -> LayerModel.applyMode(base, toggledLevel);

        menuItems.add(new ActionMenuItem(excludeLabel, toolTip, primaryAction));
    }

    /**
     * The supplier reads the group each time the item is shown, so the check state follows the
     * current operation; checking sets UNION and unchecking sets INTERSECTION.
     */
    private static void addSetOperationItems(List<Item> menuItems) {
        SelectionGroup group = LayerModel.getSelectionGroup();
        Consumer<Boolean> listener = selected -> group.setOperation(
                Boolean.TRUE.equals(selected)
                        ? SetOperation.UNION
                        : SetOperation.INTERSECTION);
        Supplier<Boolean> supplier = () -> {
            SetOperation operation = group.getOperation();
            return operation == SetOperation.UNION;
        };

        Item item =
                OptionItem.create(new Icon2(Messages.format(strings[6], new Object[0]) + SetOperation.UNION +

                        Localizer.localize(strings[0]) + SetOperation.INTERSECTION),

                        new Icon2(Messages.format(strings[21], new Object[0]) + SetOperation.INTERSECTION +

                                Localizer.localize(strings[1]) + SetOperation.UNION),
                                listener, supplier)
                                .setAlignment(Alignment.NONE);

        menuItems.add(item);
    }

    private static void addCloudItem(SidePanel parent, List<Item> menu, Bounds2 bounds) {
        menu.add(createCloudItem(parent, bounds));
    }

    /**
     * Resets the shared selection group when the item is clicked, not when it is built.
     */
    private static void addResetItem(List<Item> menuItems) {
        Messages label = new Messages(strings[15]);
        Runnable primaryAction = () -> {
            LayerModel.getSelectionGroup().reset();
        };
        menuItems.add(new ActionMenuItem(label, false, strings[14], primaryAction));
    }

    /**
     * Returns null when the CloudSegmentation feature is off. The action computes the view ray
     * into look and eye and places a point 10 units along it. It then reverses look, so the offset
     * uses the original direction and the plane gets the opposite one, and adds an IsolationLayer
     * bounded by bounds.
     */
    private static ActionMenuItem createCloudItem(SidePanel sidePanel, Bounds2 bounds) {
        boolean enabled = Feature.CloudSegmentation.isEnabled();
        if (!enabled) {
            return null;
        }

        SelectionGroup selectionGroup = LayerModel.getSelectionGroup();
        Runnable primaryAction = () -> {
            try {
                Vector3 look = new Vector3();
                Geometry2 eye = new Geometry2();

                sidePanel.getCanvas().computeRay(look, eye, null, bounds);
                double lookAheadDist = 10.0;
                Geometry2 lookAhead = new Geometry2(VectorMath.offsetPoint(eye, look, lookAheadDist));

                look.negate();

                PlaneImplicit splittingPlane = new PlaneImplicit(lookAhead, look);
                selectionGroup.add(new IsolationLayer(splittingPlane, bounds));

            } catch (Exception exc) {
                Log.logger.error(Log.format(exc));
                Log.logger.error(strings[7]);
            }
        };

        return new ActionMenuItem(new Messages(strings[11]), strings[3], primaryAction);
    }

    /**
     * The target operation is fixed at build time: INTERSECTION gives UNION, and any other value
     * gives INTERSECTION. The label joins the current operation, a localized connector and that
     * target.
     */
    private static void addSwapItem(List<Item> menuItems, SelectionGroup group) {
        SetOperation op = group.getOperation();
        SetOperation swapped = (op == SetOperation.INTERSECTION
                ? SetOperation.UNION
                : SetOperation.INTERSECTION);

        String swapLabel = op + Localizer.localize(strings[22]) + swapped;

        Runnable primaryAction = () -> group.setOperation(swapped);
        menuItems.add(new ActionMenuItem(new Messages(swapLabel), "", primaryAction));
    }

    // Decodes the packed string table: two segments of length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk of each segment takes its length from this constant; each later length
        // is the character right after the previous chunk.
        char chunkLength = '\u001d';
        int pos = -1;
        boolean secondSegment = false;
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                // Each character is XORed with 35 combined with one of seven masks chosen by its
                // position modulo 7, so the mask pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first segment is used up, the position and chunk length reset for the
            // second segment; after the second, the loop ends and the table is published.
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001d';
            pos = -1;
        }
        strings = decoded;
    }
}

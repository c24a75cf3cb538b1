/*
 * Builds the lists of action entries (buttons, toggles, property items and action groups) that a
 * settings panel shows for an item, and adds export, share, list-assembly and lock controls when
 * the item is an AudioContent. The overridden create methods start from the base class lists and
 * append to them; createTailItems delegates to createNoItems, and createDefaultItems works out
 * edit modes before calling the base createItems. Most text comes from the static strings table,
 * which the static initializer fills before it builds the visibility flags and the sharing button
 * spec. The static AtomicBoolean flags are shared visibility state handed to every group built
 * here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class AudioActions extends SettingsPanelBase {

    static ResourceLocator sessionHelper;

    @Override
    public List<ActionEntry> createNoItems(CheckFactory item,
                                              EditMode sortable, EditMode duplicatable,
                                              EditMode markable, EditMode deletable) {
        // The base list is extended in place; a non-audio item gets it back unchanged.
        List<ActionEntry> actions = super.createNoItems(item, sortable, duplicatable, markable, deletable);
        if (!(item instanceof AudioContent p)) return actions;

        // panel stays null, so both buttons in the group are built without a panel.
        LayoutBuilder panel = null;
        LayoutBuilder lb = ComponentUtil.newLayout();
        MoveEntryAction shareEntry = new MoveEntryAction(this, "", p);

        Messages message2 = new Messages(strings[16]);
        ButtonFactory template2 = new ButtonFactory(message2, Messages.EMPTY, (String) null,
                (String) null, 32, EditMode.ENABLED,
                true, JButton.class, null,
                null, shareEntry);

        Messages message = new Messages(strings[13]);
        // Whether the share button is enabled follows p.canShare(); see createSharingButton.
        ButtonFactory shareButton = createSharingButton(p);

        actions.add(new ActionGroup(null, 0, lb, defaultEntry,
                new ButtonAction(message2, ActionKey.EXPORT, item, template2, panel),
                new ButtonAction(message, ActionKey.SHARE, item, shareButton, panel)));

        return actions;
    }

    @Override
    public List<ActionEntry> createGroup(CheckFactory item) {
        // Unlike createNoItems, a non-audio item yields an empty list rather than the base group.
        List<ActionEntry> actions = new ArrayList<>();
        if (!(item instanceof AudioContent p)) return actions;
        actions.addAll(super.createGroup(item));

        addListAssemblyAction(item, actions, p);

        return actions;
    }

    private void addListAssemblyAction(CheckFactory item, List<ActionEntry> actions, AudioContent p) {
        // List assembly is offered only for listable content.
        if (!p.isListable()) return;

        LayoutBuilder lb = new LayoutBuilder();
        List<CheckItem> columns = getColumns(p);

        Messages message = new Messages(strings[4]);
        // The group's visibility is bound to the shared listVisible flag, so changing it affects
        // every group built this way.
        actions.add(new ActionGroup(message,
                new ActionEntry[]{new ListAction(message, ActionKey.LIST_ASSEMBLY, item,
                        columns, lb)})
                .setVisibility(listVisible));
    }

    List<CheckItem> getColumns(AudioContent p) {
        // Columns keep this order: name, diameter, length, then each config setting whose console
        // visibility is not HIDE, then sublist columns found by the engine.
        List<CheckItem> columns = new ArrayList<>(Arrays.asList(ResourceSource.NAME
                , DimensionColumn.DIAMETER, DimensionColumn.LENGTH));

        ConfigSetting.streamAll()
                .forEach(constant -> {
                    Visibility showOnMenu = constant.getConsoleVisibility();
                    if (showOnMenu != Visibility.HIDE) {
                        columns.add(constant);
                    }
                });

        addSublistColumns(p, columns);
        return columns;
    }

    private boolean addSublistColumns(AudioContent p, List<CheckItem> columns) {
        Engine engine = Engine.getInstance();
        // Returns false without adding anything when there is no content or the engine is not
        // ready; the fixed and config columns stay in place.
        if (p == null || !engine.isReady()) return false;

        // Visits each node of the traversal; only SUBLIST_COLUMN nodes add a column, using the
        // first child's label as the header.
        Consumer<TraversableNode> consumer = object -> {
            ValueNode od = (ValueNode) object;
            if (od.getType() != ObjectType.SUBLIST_COLUMN) return;

            List<Term> terms = od.getChildren();
            // A column node with no children is logged as an error and skipped, and the traversal
            // goes on.
            if (CollectionHelper.isEmpty(terms)) {
                Log.logger.error(strings[15] + p.getName());
                return;
            }
            String header = terms.get(0).label();
            CheckItem column = engine.findColumn(header, p);
            // Headers the engine cannot resolve are dropped without a log entry.
            if (column == null) return;
            columns.add(column);
            Log.logger.debug(strings[18] + column.name());
        };
        if (engine.count() > 1) Log.logger.debug(strings[8] + p.getName());
        // The traversal result is returned, but getColumns does not use it.
        return engine.traverse(consumer, p);
    }

    public static ButtonFactory createSharingButton(AudioContent p) {
        // When sharing is allowed the tooltip text is empty; otherwise it shows the sharing
        // feature's label.
        String text = p.canShare() ? "" : Feature.Sharing.getLabel();
        Messages tooltip = new Messages(null, text);
        ShareAction action = new ShareAction("", p);
        EditMode mode = p.canShare() ? EditMode.ENABLED : EditMode.DISABLED;
        ButtonFactory button = new ButtonFactory(new Messages(strings[10]), tooltip, strings[1], 15, mode,
                true, JButton.class);
        button.setAction(action);
        return button;
    }

    /**
     * Shared visibility flag for the pivot header group, set to true in the static initializer.
     */
    private static AtomicBoolean headerVisible;
    private static AtomicBoolean listVisible;
    /**
     * Spec for the toolbar share button, built in the static initializer.
     */
    private static final ControlSpec<AudioContent, ButtonFactory> sharingButton;

    protected void addActions(CheckFactory item, List<ActionEntry> actions) {
        // Precondition: item must be an ActiveTool, or the cast throws ClassCastException.
        ActiveTool activeTool = (ActiveTool) item;
        // The pivot group pairs a property for the pivots-drawn flag with the pivot-kind button,
        // and is added only when the tool has pivots.
        if (activeTool.hasPivots()) {
            actions.add(new ActionGroup(new Messages(strings[17]), 0,
                    new PropertyItem(new Messages(strings[0]),
                            ActionKey.PIVOTS_DRAWN, item),
                    new ButtonAction(Messages.EMPTY,
                            Controller.pivotKind, activeTool,
                            Controller.pivotKind.createButton(activeTool), null))
                    .setVisibility(headerVisible));
        }

        // The toolbar button is added whether or not there are pivots, but only for audio items.
        addToolbarButton(item, actions);
    }

    private void addToolbarButton(CheckFactory item, List<ActionEntry> actions) {
        if (!(item instanceof AudioContent p)) return;

        // The button comes from the sharingButton spec, so its edit mode follows
        // audio.isReadOnly().
        actions.add(new ButtonAction(null,
                sharingButton, item, sharingButton.createButton(p), null));
    }

    public static void openDialog(ActiveTool activeTool) {
        // A null tool is logged and no dialog opens.
        if (activeTool == null) {
            Log.logger.error(strings[19]);
            return;
        }

        Log.logger.info(strings[3] + activeTool.getTitle() + "");
        try {
            // The dialog is owned by the main frame; any exception while opening it is logged, not
            // rethrown.
            new SubDialog(MainApp.getInstance().getFrame(), activeTool).setVisible(true);
        } catch (Exception e) {
            Log.logger.error(strings[6] + Log.describe(e));
        }
    }

    @Override
    public List<ActionEntry> createDefaultItems(CheckFactory item) {
        // Non-audio items keep READ_ONLY; audio items are ENABLED only when neither locked nor
        // final, so a locked item gets DISABLED.
        EditMode lockMode = EditMode.READ_ONLY;
        if (item instanceof AudioContent) {
            Object template = null;
            AudioContent p = (AudioContent) item;
            lockMode = !p.isLocked() && !p.isFinal() ? EditMode.ENABLED : EditMode.DISABLED;
        }

        // Apply, restore and revert are all disabled while any AppContext3 is active; each mode
        // runs its own anyMatch check.
        EditMode applyMode = AppContext3.anyMatch(AppContext3::isActive)
                ? EditMode.DISABLED : EditMode.ENABLED;
        EditMode restoreMode = AppContext3.anyMatch(AppContext3::isActive)
                ? EditMode.DISABLED : EditMode.ENABLED;
        EditMode revertMode = AppContext3.anyMatch(AppContext3::isActive)
                ? EditMode.DISABLED : EditMode.ENABLED;
        List<ActionEntry> actions = createItems(item,
                EditMode.ENABLED, EditMode.ENABLED,
                applyMode, restoreMode,
                EditMode.ENABLED, revertMode, EditMode.ENABLED, lockMode);

        // The ID property is added only when DebugUtil.isPackaged() returns true.
        if (DebugUtil.isPackaged())
            actions.add(new PropertyItem(new Messages(strings[9]), ResourceSource.ID, item,
                    ComponentUtil.defaultValue()));
        return actions;
    }

    public PropertyItem getLockAction(CheckFactory item, EditMode enabled) {
        return createLockToggle(item, enabled);
    }

    public PropertyItem createLockToggle(CheckFactory item, EditMode enabled) {
        List<CheckItem> options = ButtonFactory
                .toOptionList(new String[]{strings[14], strings[12]});
        Messages messages = Messages.EMPTY;
        if (item instanceof AudioContent) {
            // The message depends on the locked state; non-audio items keep Messages.EMPTY.
            messages = ((AudioContent) item).isLocked()
                    ? new Messages(strings[11])
                    : new Messages(strings[2]);
        }
        ButtonFactory template = new ButtonFactory(Messages.EMPTY, messages,
                null, options, buttonWidth, enabled,
                false, JToggleButton.class, null,
                null, null);

        // The ButtonAction is returned as a PropertyItem, with the toggle template and the
        // inherited choicePanel.
        return new ButtonAction(messages, ActionKey.LOCK, item, template, choicePanel);
    }

    @Override
    public List<ActionEntry> createTailItems(CheckFactory item) {
        // Final audio items get READ_ONLY for both duplicate and delete; sorting is always hidden
        // and marking always enabled.
        EditMode editable = item instanceof AudioContent && ((AudioContent) item).isFinal()
                ? EditMode.READ_ONLY : EditMode.ENABLED;
        return createNoItems(item, EditMode.HIDDEN,
                editable, EditMode.ENABLED, editable);
    }

    public ActionEntry getDefaultAction(EditMode markable, EditMode deletable, CheckFactory item) {
        // Ignores all arguments and always returns the inherited defaultEntry.
        return defaultEntry;
    }

    /**
     * Filled once in the static initializer and indexed 0 to 19 by the methods above.
     */
    private static final String[] strings;

    // Decodes the packed string table, then sets up the remaining static state
    static {
        // Each decoded chunk fills the next of the 20 slots in order.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // This is only the first chunk's length; each later length is read from the character that
        // follows a chunk.
        char chunkLength = '\u001a';
        // Starts at -1 because the loop increments position before it reads.
        int position = -1;
        int key = 25;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by index modulo
                // 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first packed string runs out, a second pass reloads it with a new key and
            // chunk length; running out again ends the loop.
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '$';
            position = -1;
            key = 1;
        }
        strings = decoded;
        // The flags and the spec are created only after strings is assigned, because the spec
        // reads strings[5] and strings[7].
        headerVisible = new AtomicBoolean(true);
        listVisible = new AtomicBoolean(true);
        sharingButton = CheckFactory.createSpec(ControlKind.BUTTON, strings[5],
                audio -> new ButtonFactory(new Messages(strings[7]), null, null,
                        32, audio.isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED,
                        true, JButton.class),
                (audio, flag) -> {
                    // The toggle handler refreshes the app session and always reports success.
                    AppSession.getInstance().update();
                    return true;
                },
                audio -> audio.isReadOnly() ? EditMode.DISABLED : EditMode.ENABLED);
    }

}

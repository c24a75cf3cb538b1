/*
 * Builds the settings lists shown for an item, adding export, share, list-assembly, lock, pivot
 * and diagnostic entries to the lists inherited from Application. Most list methods check whether
 * the source is an Item4 before adding item-specific entries; otherwise they return the inherited
 * list or an empty one. addPivotItems casts its source to Item2 without a check. Display text
 * comes from a static string table built in the static initializer, which runs before the static
 * share binding that reads it. Two static flags, shared by every instance, control whether the
 * pivot and list-assembly groups are visible.
 */
package unnamed;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class DataMenuProvider extends Application {
    static ResourceLocator logger;
    private static final String[] strings;

    // Decodes the packed string table: the first block uses key 32, the second key 21.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is this constant. Each later chunk length is read from the
        // character that follows the previous chunk.
        int chunkLength = '\u001f';
        int index = -1;
        int key = 32;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period seven by position in the chunk, and each character
                // is XORed with key ^ mask.
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk. If data remains, the character at index holds the next length,
            // and the index++ at the loop top then skips over that length character.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // Stops after the second block has been decoded; after the first block it switches to
            // the second block and key 21.
            if (key == 21) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '$';
            index = -1;
            key = 21;
        }
        strings = decoded;
    }

    /**
     * Starts true and controls visibility of the pivot group added in addPivotItems.
     */
    private static final AtomicBoolean pivotsVisible = new AtomicBoolean(true);
    /**
     * Starts true and controls visibility of the list-assembly group added in addAssemblyItem.
     */
    private static final AtomicBoolean listVisible = new AtomicBoolean(true);
    /**
     * For read-only items the button is built as READ_ONLY and the state function reports
     * DISABLED; other items get ENABLED. A click refreshes the Session2 singleton and returns
     * true.
     */
    private static final ButtonBinding<Item4, ButtonFactory> shareAction = ActionSource.createBinding(Position2.BUTTON, strings[14],
            item -> new ButtonFactory(new Messages(strings[11]), (Messages) null, (String) null, 32,
                    item.isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED, true, JButton.class),
            (item, button) -> {
                Session2.getInstance().refresh();
                return true;
            },
            item -> item.isReadOnly() ? ItemState.DISABLED : ItemState.ENABLED);

    @Override // unnamed.Application
    public List<Setting2> listBasicActions(ActionSource source, ItemState firstState, ItemState secondState, ItemState thirdState, ItemState fourthState) {
        // Appends to the inherited list; a source that is not an Item4 gets that list back
        // unchanged.
        List<Setting2> actions = super.listBasicActions(source, firstState, secondState, thirdState, fourthState);
        if (!(source instanceof Item4)) {
            return actions;
        }
        Item4 item = (Item4) source;
        GroupInfo groupInfo = SwingStyles.createSenarySpec();
        ExecuteAction2 exportAction = new ExecuteAction2(this, "", item);
        Messages exportText = new Messages(strings[6]);
        ButtonFactory exportButton = new ButtonFactory(exportText, Messages.EMPTY, (String) null, (String) null, 32, ItemState.ENABLED, true,
                JButton.class, (Cursor) null, (String) null, (Action) exportAction);
        Messages shareText = new Messages(strings[0]);
        ButtonFactory shareButton = buildShareButton(item);
        // Export and share controls share one group. The share button's state comes from
        // buildShareButton, so it is enabled only for shared items.
        actions.add(new GroupSetting2(null, 0, groupInfo, defaultItem, new ControlItem(exportText, PropagateKind.EXPORT, source, exportButton, null),
                new ControlItem(shareText, PropagateKind.SHARE, source, shareButton, null)));
        return actions;
    }

    @Override // unnamed.Application
    public List<Setting2> listContextItems(ActionSource source) {
        List<Setting2> items = new ArrayList<>();
        if (!(source instanceof Item4)) {
            return items;
        }
        Item4 item = (Item4) source;
        // Unlike listBasicActions, a source that is not an Item4 gets an empty list, not the
        // inherited entries.
        items.addAll(super.listContextItems(source));
        addAssemblyItem(source, items, item);
        return items;
    }

    private void addAssemblyItem(ActionSource source, List<Setting2> items, Item4 item) {
        // Items without columns get no list-assembly group at all.
        if (!item.hasColumns()) {
            return;
        }
        GroupInfo groupInfo = new GroupInfo();
        List<PropertyKey> columns = collectListColumns(item);
        Messages title = new Messages(strings[7]);
        items.add(new GroupSetting2(title, new Setting2[]{new ListAssemblySetting(title, PropagateKind.LIST_ASSEMBLY, source, columns, groupInfo)}).setVisibleWhen(listVisible));
    }

    List<PropertyKey> collectListColumns(Item4 item) {
        // Column order is name, diameter and length first, then every Setting whose show mode is
        // not HIDE, then any sublist columns found by addSublistColumns.
        ArrayList arrayList = new ArrayList<>(Arrays.asList(new Enum[]{LockAttribute.NAME, Dimension.DIAMETER, Dimension.LENGTH}));
        Setting.all().forEach(setting -> {
            if (setting.getShowMode() != VisibilityMode.HIDE) {
                arrayList.add(setting);
            }
        });
        addSublistColumns(item, arrayList);
        return arrayList;
    }

    private boolean addSublistColumns(Item4 item, List<PropertyKey> columns) {
        Document3 es = Document3.getInstance();
        // With a null item or a document that is not ready, the column list is left untouched and
        // the result is false. Otherwise the result is whatever collectColumns returns.
        if (item != null && es.isReady()) {
            Consumer<Event5> columnAdder = event -> {
                Event5 se = (Event5) event;
                // Only SUBLIST_COLUMN events add a column; all other event types are ignored.
                if (se.getType() != EventType.SUBLIST_COLUMN) {
                    return;
                }
                List mvs = se.getItems();
                // An empty item list is logged as an error with the item title, and no column is
                // added.
                if (CollectionUtil.isEmpty((Collection) mvs)) {
                    Log.logger.error(strings[10] + item.getTitle());
                    return;
                }
                // Only the key of the first meta value is resolved; if it resolves to null,
                // nothing is added.
                PropertyKey column = es.resolveColumn(((MetaValue) mvs.get(0)).getKey(), item);
                if (column == null) {
                    return;
                }
                columns.add(column);
                Log.logger.debug(strings[18] + column.name());
            };
            // The debug line is written only when the document reports more than one entry.
            if (es.size() > 1) {
                Log.logger.debug(strings[3] + item.getTitle());
            }
            return es.collectColumns(columnAdder, item);
        }
        return false;
    }

    public static ButtonFactory buildShareButton(Item4 item) {
        // Shared items get an empty hint. Unshared items, whose button is disabled, get the
        // sharing feature's display name as the tooltip.
        String hint = item.isShared() ? "" : FeatureFlags.Sharing.getDisplayName();
        Messages tooltip = new Messages(null, hint);
        ShowAction showAction = new ShowAction("", item);
        ItemState state = item.isShared() ? ItemState.ENABLED : ItemState.DISABLED;
        ButtonFactory action = new ButtonFactory(new Messages(strings[4]), tooltip, strings[19], 15, state, true, JButton.class);
        action.setAction(showAction);
        return action;
    }

    public static void openWindow(Item2 sublist) {
        // A null sublist is logged and ignored without opening a window.
        if (sublist == null) {
            Log.logger.error(strings[16]);
            return;
        }
        Log.logger.info(strings[12] + sublist.getName() + "");
        // Any exception raised while building or showing the window is logged, not rethrown.
        try {
            new FileMover(Session3.current().getOwner(), sublist).setVisible(true);
        } catch (Exception e) {
            Log.logger.error(strings[15] + Log.formatThrowable(e));
        }
    }

    @Override // unnamed.Application
    public List<Setting2> listEditItems(ActionSource source) {
        ItemState lockItem2 = ItemState.READ_ONLY;
        if (source instanceof Item4) {
            Item4 item = (Item4) source;
            // Locked or archived items make the last state DISABLED. Sources that are not Item4
            // keep READ_ONLY.
            boolean hidden = item.isLocked() || item.isArchived();
            lockItem2 = hidden ? ItemState.DISABLED : ItemState.ENABLED;
        }
        // Each of the three EventBus-dependent states becomes DISABLED while any event bus is
        // active. The check is evaluated separately for each argument.
        List<Setting2> actions = listActions(source, ItemState.ENABLED, ItemState.ENABLED, EventBus.anyMatch(EventBus::isActive) ? ItemState.DISABLED : ItemState.ENABLED, EventBus.anyMatch(EventBus::isActive) ? ItemState.DISABLED : ItemState.ENABLED, ItemState.ENABLED, EventBus.anyMatch(EventBus::isActive) ? ItemState.DISABLED : ItemState.ENABLED, ItemState.ENABLED, lockItem2);
        // The ID value row is added only when Diagnostics.isPackaged() returns true.
        if (Diagnostics.isPackaged()) {
            actions.add(new ValueSetting(new Messages(strings[2]), LockAttribute.ID, source, SwingStyles.createDefaultSpec()));
        }
        return actions;
    }

    @Override // unnamed.Application
    public ValueSetting createLockItem(ActionSource source, ItemState defaultItem) {
        return buildLockItem(source, defaultItem);
    }

    public ValueSetting buildLockItem(ActionSource source, ItemState lockItem) {
        Action action = null;
        // The toggle offers two table strings as its options. Its text depends on lock status and
        // stays empty for sources that are not Item4. No Swing action is attached; lockHandler is
        // passed to the ControlItem.
        List list = ButtonFactory.listOf(new String[]{strings[8], strings[5]});
        Messages text = Messages.EMPTY;
        if (source instanceof Item4) {
            text = ((Item4) source).isLocked() ? new Messages(strings[13]) : new Messages(strings[17]);
        }
        ButtonFactory buttonFactory = new ButtonFactory(Messages.EMPTY, text, null, list, buttonWidth, lockItem, false, JToggleButton.class, null,
                null, action);
        return new ControlItem(text, PropagateKind.LOCK, source, buttonFactory, lockHandler);
    }

    @Override // unnamed.Application
    public List<Setting2> listHiddenItems(ActionSource source) {
        // Example: for an archived Item4 the second and fourth states become READ_ONLY. For any
        // other source they stay ENABLED, while the first state is always HIDDEN.
        ItemState defaultState = (!(source instanceof Item4) || !((Item4) source).isArchived()) ? ItemState.ENABLED : ItemState.READ_ONLY;
        return listBasicActions(source, ItemState.HIDDEN, defaultState, ItemState.ENABLED, defaultState);
    }

    @Override // unnamed.Application
    public Setting2 getDefaultItem(ItemState bitState, ItemState yearItem, ActionSource source) {
        // All arguments are ignored, and the shared defaultItem is always returned.
        return defaultItem;
    }

    @Override // unnamed.Application
    protected void addPivotItems(ActionSource source, List<Setting2> items) {
        // The cast is unchecked, so the source must be an Item2.
        Item2 returnType = (Item2) source;
        if (returnType.hasPivots()) {
            // The pivot group pairs a "pivots drawn" value row with the pivot button, and
            // pivotsVisible controls whether it shows.
            Setting2[] pivotItems = new Setting2[2];
            pivotItems[0] = new ValueSetting(new Messages(strings[9]), PropagateKind.PIVOTS_DRAWN, source);
            pivotItems[1] = new ControlItem(Messages.EMPTY, PivotBindings.PIVOT_BUTTON, returnType, PivotBindings.PIVOT_BUTTON.build(returnType), null);
            items.add(new GroupSetting2(new Messages(strings[1]), 0, pivotItems).setVisibleWhen(pivotsVisible));
        }
        // The resulting order is the pivot group, then the share control, then the inherited pivot
        // items.
        addExportItem(source, items);
        super.addPivotItems(source, items);
    }

    private void addExportItem(ActionSource source, List<Setting2> items) {
        if (source instanceof Item4) {
            Item4 item = (Item4) source;
            // Every Item4 gets a control from the single static shareAction binding, built for
            // that item.
            items.add(new ControlItem(null, shareAction, source, shareAction.build(item), null));
        }
    }
}

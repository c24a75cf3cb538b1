/*
 * Builds the settings panel for a CheckFactory item as a tree of ActionEntry nodes, then turns
 * that tree into a Swing component or a text description. createChildren is the hub:
 * buildComponent hands its three top-level groups to ComponentBuilder, while describe writes them
 * as lines after fixed labels and the item's summary. The groups come from createRootNode
 * (visibility and settings controls plus a collapsible tail group), createDefaultItems and
 * createNameRow. Each control is driven by an EditMode, and most HIDDEN slots are filled with one
 * shared placeholder entry. A static initializer fills the text table, styles, placeholder and
 * expand-state flags that all instances share.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Abstract base for settings panels; subclasses can override the protected and public hooks such
 * as createVisibilityControls, the option lists and createTailItems to change which controls
 * appear.
 */
public abstract class SettingsPanelBase implements SettingsPanelFactory {
    
    /**
     * One placeholder entry reused for every hidden slot that gets a placeholder, so slot
     * positions stay fixed when a control is left out.
     */
    public static final EditorConfig emptyItem;
    public static final int ROW_LAYOUT = 1;
    public static final int COLUMN_LAYOUT = 2;
    public static final int GRID_LAYOUT = 3;
    /**
     * Label style for the localize button.
     */
    protected static LayoutBuilder labelStyle;
    /**
     * Width passed to the mode toggle buttons and the localize button; set in the static block.
     */
    protected static int buttonWidth;
    /**
     * Style of the outer group built by createRootNode.
     */
    static LayoutBuilder groupStyle;
    /**
     * Expanded state of the tail group. It is static, so all panels share one flag; it starts
     * false.
     */
    private static AtomicBoolean notifyingFlag;
    /**
     * Expanded state of the link group from createGroup; it starts true and is shared by all
     * panels.
     */
    private static AtomicBoolean activeFlag;
    /**
     * Text table filled by the static block; entries are read by fixed index throughout.
     */
    private static final String[] STRINGS;
    
    @Override
    public JComponent buildComponent(final CheckFactory item) {
        // createChildren builds fresh entries on each call, so every component gets its own tree.
        return ComponentBuilder.build(this.createChildren(item));
    }
    
    @Override
    public ActionEntry[] createChildren(final CheckFactory item) {
        // The three groups are always built in this order. Overrides of createRootNode,
        // createDefaultItems or createNameRow change both the component and the description,
        // because both come from here.
        return new ActionEntry[] {
            new ActionGroup(null, new ActionEntry[] { this.createRootNode(item) }),
            new ActionGroup(null, this.createDefaultItems(item)),
            new ActionGroup(null, new ActionEntry[] { this.createNameRow(item) })
        };
    }
    
    @Override
    public String describe(@NonNull final CheckFactory item) {
        // The description is built as five fixed labels, then the item's summary after a prefix,
        // then each child's own lines at depth 0, all joined with newlines.
        final List<String> lines = new ArrayList<String>();
        final boolean flag = Flags.loopFlag();
        addDefaultLabels(lines);
        final String value = item.getSummary();
        lines.add(STRINGS[34] + value);
        ActionEntry[] entries = this.createChildren(item);
        int index = 0;
        // with the flag set the first entry is written before the bounds check
        if (flag) {
            entries[index++].appendLines(lines, 0);
        }
        // Whether or not the first entry was written above, the loop goes on from index, so each
        // of the three entries is written once.
        while (index < entries.length) {
            entries[index++].appendLines(lines, 0);
        }
        return String.join("\n", lines);
    }
    
    /**
     * The labels are written in a fixed order that does not follow their table positions.
     */
    private static void addDefaultLabels(final List<String> list) {
        list.add(STRINGS[31]);
        list.add(STRINGS[13]);
        list.add(STRINGS[24]);
        list.add(STRINGS[5]);
        list.add(STRINGS[27]);
    }
    
    @Override
    public ActionGroup createRootNode(final CheckFactory item) {
        // The capacity of 25 is only a sizing hint; the list grows as needed.
        final List<ActionEntry> l = new ArrayList<>(25);
        final Messages s = new Messages(STRINGS[46]);
        l.addAll(this.createDefaultItems(item));
        final List<ActionEntry> h = this.createTailItems(item);
        // The tail items go into a titled sub-group whose expanded state is the shared
        // notifyingFlag.
        l.add(new ActionGroup(s, h).withExpanded(notifyingFlag));
        final ActionEntry[] items = l.toArray(new ActionEntry[l.size()]);
        // Wraps the default items and the tail group in one untitled group drawn with groupStyle.
        return new ActionGroup(null, 0, groupStyle, items);
    }
    
    public List<ActionEntry> createDefaultItems(final CheckFactory item) {
        // In argument order, propagate, color and transparency are hidden; drawn, map, 3D,
        // localize and name are enabled.
        return this.createItems(item, EditMode.HIDDEN, EditMode.HIDDEN, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.HIDDEN, EditMode.ENABLED);
    }
    
    public List<ActionEntry> createItems(final CheckFactory item, final EditMode propagateMode, final EditMode colorMode, final EditMode drawnMode, final EditMode mapMode, final EditMode threeDMode, final EditMode localizeMode, final EditMode transparencyMode, final EditMode nameMode) {
        // Splits the eight modes into two option objects: six for the visibility group and two for
        // the settings group.
        final VisibilityOptions visibility = new VisibilityOptions(colorMode, drawnMode, mapMode, threeDMode, localizeMode, nameMode);
        final SettingsOptions settings = new SettingsOptions(propagateMode, transparencyMode);
        final List<ActionEntry> list = new ArrayList<ActionEntry>();
        this.addVisibilityItems(item, visibility, list);
        // Group2 items get only the visibility group, with no settings group and no name header.
        if (item instanceof Group2) {
            return list;
        }
        this.addSettingsItems(item, settings, list);
        this.addHeaderItem(item, nameMode, list);
        return list;
    }
    
    private void addSettingsItems(final CheckFactory item, final SettingsOptions settingsOptions, final List<ActionEntry> list) {
        final List<ActionEntry> list2 = this.createSettingsControls(item, settingsOptions);
        final LayoutBuilder b = ComponentUtil.createDefaultLayout();
        // The tooltip is set to an empty string on the default layout before it wraps the
        // controls.
        b.setTooltip("");
        list.add(new ActionGroup(null, 1, b, list2.toArray(new ActionEntry[list2.size()])));
    }
    
    private void addVisibilityItems(final CheckFactory item, final VisibilityOptions visibilityOptions, final List<ActionEntry> list) {
        final List<ActionEntry> list2 = this.createVisibilityControls(item, visibilityOptions);
        final LayoutBuilder b = ComponentUtil.createDefaultLayout();
        b.setTooltip("");
        list.add(new ActionGroup(null, 1, b, list2.toArray(new ActionEntry[list2.size()])));
    }
    
    /**
     * Adds the name row: a text field whose edit state follows mode, paired with a four-option
     * toggle button. When mode is HIDDEN, a null entry takes the row's place, and the method
     * returns there unless Flags.loopFlag() is true.
     */
    private void addHeaderItem(final CheckFactory item, final EditMode mode, final List<ActionEntry> list) {
        final boolean b = Flags.loopFlag();
        if (mode == EditMode.HIDDEN) {
            list.add(null);
            if (!b) {
                return;
            }
        }
        final Messages s = Messages.EMPTY;
        final List<String> options = ButtonFactory.listOf(STRINGS[53], STRINGS[2], STRINGS[23], STRINGS[17]);
        final ButtonFactory check = new ButtonFactory(s, s, null, options, 16, EditMode.ENABLED, false, JToggleButton.class, null, null, ComponentSpec.DEFAULT_ACTION);
        final ComponentSpec view = new ComponentSpec(s, s, mode, JTextField.class, 0, true);
        final LayoutBuilder b2 = ComponentUtil.createDefaultLayout();
        // The row binds to the item's NAME property and uses the SHOWNAME action.
        list.add(new PropertyItem(new Messages(STRINGS[37]), ResourceSource.NAME, Action2.SHOWNAME, item, b2, view, check));
    }
    
    /**
     * Builds the visibility controls in this order: color, drawn, in map, in 3D, then localize.
     * Hidden modes become emptyItem through createModeItem.
     */
    protected List<ActionEntry> createVisibilityControls(final CheckFactory item, final VisibilityOptions visibilityOptions) {
        final boolean b = Flags.branchFlag();
        final List<ActionEntry> list = new ArrayList<ActionEntry>();
        if (item instanceof Group2) {
            // For Group2 the color slot holds null, and a color item follows only when
            // Flags.branchFlag() is false.
            list.add(null);
            if (!b) {
                list.add(this.createModeItem(item, DisplayMode.COLOR, visibilityOptions.colorMode));
            }
        }
        else {
            list.add(this.createModeItem(item, DisplayMode.COLOR, visibilityOptions.colorMode));
        }
        list.add(this.createModeItem(item, DisplayMode.DRAWN, visibilityOptions.drawnMode));
        list.add(this.createModeItem(item, DisplayMode.DRAWN_IN_MAP, visibilityOptions.mapMode));
        list.add(this.createModeItem(item, DisplayMode.DRAWN_IN_3D, visibilityOptions.threeDMode));
        // A hidden localize mode adds emptyItem. When the flag is true, the method stops there;
        // otherwise the localize item is built as well, with the HIDDEN mode.
        if (visibilityOptions.localizeMode == EditMode.HIDDEN) {
            list.add(SettingsPanelBase.emptyItem);
            if (b) {
                return list;
            }
        }
        list.add(this.createLocalizeItem(item, visibilityOptions.localizeMode));
        return list;
    }
    
    /**
     * Builds the settings controls, transparency first and propagate second. Each hidden mode adds
     * emptyItem, and Flags.branchFlag() decides whether the control is added after it.
     */
    private List<ActionEntry> createSettingsControls(final CheckFactory item, final SettingsOptions settingsOptions) {
        final boolean b = Flags.branchFlag();
        final List<ActionEntry> list = new ArrayList<ActionEntry>();
        if (settingsOptions.transparencyMode == EditMode.HIDDEN) {
            list.add(SettingsPanelBase.emptyItem);
            if (!b) {
                this.addTransparencyItem(item, settingsOptions.transparencyMode, list);
            }
        }
        else {
            this.addTransparencyItem(item, settingsOptions.transparencyMode, list);
        }
        if (settingsOptions.propagateMode == EditMode.HIDDEN) {
            list.add(SettingsPanelBase.emptyItem);
            if (b) {
                return list;
            }
        }
        this.addPropagateItem(item, settingsOptions.propagateMode, list);
        return list;
    }
    
    private void addTransparencyItem(final CheckFactory item, final EditMode mode, final List<ActionEntry> list) {
        // The picker has its title, subtitle and tooltip set from the text table and an empty
        // footer.
        list.add(new PickerContext(new Messages(STRINGS[3]), DisplayMode.TRANSPARENCY, item, new LayoutBuilder().setTitle(STRINGS[32]).setSubtitle(STRINGS[30]).setFooter("").setTooltip(STRINGS[15])));
    }
    
    private void addPropagateItem(final CheckFactory item, final EditMode mode, final List<ActionEntry> list) {
        // A checkbox whose edit state follows mode. It is bound to a custom check item keyed by
        // the PROPAGATE action's name.
        final ButtonFactory inputr = new ButtonFactory(new Messages(STRINGS[14]), Messages.EMPTY, (String)null, 0, mode, false, JCheckBox.class);
        list.add(new ButtonAction(new Messages(STRINGS[20]), new CheckItem.Custom(ActionKind.PROPAGATE.name()), item, inputr, null));
    }
    
    /**
     * Turns one display mode into an entry, returning emptyItem when editMode is HIDDEN or the
     * mode has no case. DRAWN uses colorModeOptions, DRAWN_IN_MAP uses drawModeOptions and
     * DRAWN_IN_3D uses drawIn3dOptions, each as a toggle button of buttonWidth.
     */
    private EditorConfig createModeItem(final CheckFactory item, final DisplayMode mode, final EditMode editMode, final Messages name, final Messages what) {
        if (editMode == EditMode.HIDDEN) {
            return SettingsPanelBase.emptyItem;
        }
        switch (mode) {
            case DRAWN: {
                final List<String> options = this.colorModeOptions();
                final ButtonFactory check = new ButtonFactory(name, what, options, SettingsPanelBase.buttonWidth, editMode, false, JToggleButton.class);
                return new ButtonAction(new Messages(STRINGS[11]), mode, item, check, null);
            }
            case DRAWN_IN_3D: {
                final List<String> options = this.drawIn3dOptions();
                final ButtonFactory check = new ButtonFactory(name, what, options, SettingsPanelBase.buttonWidth, editMode, false, JToggleButton.class);
                return new ButtonAction(new Messages(STRINGS[6]), mode, item, check, null);
            }
            case DRAWN_IN_MAP: {
                final List<String> options = this.drawModeOptions();
                final ButtonFactory check = new ButtonFactory(name, what, options, SettingsPanelBase.buttonWidth, editMode, false, JToggleButton.class);
                return new ButtonAction(new Messages(STRINGS[42]), mode, item, check, null);
            }
            case COLOR: {
                // COLOR gets no button, only an EditorConfig, and its label depends on whether the
                // item is AudioContent.
                final String s = (item instanceof AudioContent) ? STRINGS[25] : STRINGS[39];
                return new EditorConfig(new Messages(s), DisplayMode.COLOR, item, null);
            }
            default: {
                return SettingsPanelBase.emptyItem;
            }
        }
    }
    
    protected EditorConfig createModeItem(final CheckFactory item, final DisplayMode mode, final EditMode editMode) {
        // Callers that need no name or description text go through here with empty messages.
        return this.createModeItem(item, mode, editMode, Messages.EMPTY, Messages.EMPTY);
    }
    
    protected List<String> colorModeOptions() {
        // Each option list has three entries and can be overridden to change a toggle's choices.
        return ButtonFactory.listOf(STRINGS[9], STRINGS[4], STRINGS[47]);
    }
    
    protected List<String> drawModeOptions() {
        return ButtonFactory.listOf(STRINGS[16], STRINGS[18], STRINGS[7]);
    }
    
    protected List<String> drawIn3dOptions() {
        return ButtonFactory.listOf(STRINGS[0], STRINGS[22], STRINGS[35]);
    }
    
    /**
     * The localize control is a JButton with two options that triggers an ErrorLogAction. Its
     * label depends on whether the item is a MouseInput, and it is drawn with labelStyle.
     */
    public EditorConfig createLocalizeItem(final CheckFactory item, final EditMode mode) {
        final ErrorLogAction action = new ErrorLogAction(this, "");
        final List<String> options = ButtonFactory.listOf(STRINGS[36], STRINGS[49]);
        final ButtonFactory check = new ButtonFactory(Messages.EMPTY, new Messages(STRINGS[45]), null, options, SettingsPanelBase.buttonWidth, mode, false, JButton.class, null, null, action);
        final String s = (item instanceof MouseInput) ? STRINGS[10] : STRINGS[28];
        return new ButtonAction(new Messages(s), Action2.LOCALIZE, item, check, SettingsPanelBase.labelStyle);
    }
    
    public List<ActionEntry> createTailItems(final CheckFactory item) {
        // The tail group's contents come from createNoItems, which in this class always returns a
        // new empty list whatever modes it gets.
        return this.createNoItems(item, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED);
    }
    
    public List<ActionEntry> createNoItems(final CheckFactory item, final EditMode firstMode, final EditMode secondMode, final EditMode thirdMode, final EditMode fourthMode) {
        return new ArrayList<ActionEntry>();
    }
    
    @Override
    public List<ActionEntry> createGroup(final CheckFactory item) {
        final ArrayList<ActionEntry> list = new ArrayList<ActionEntry>();
        this.addLinkItems(list, item);
        final List<ActionEntry> list2 = new ArrayList<ActionEntry>();
        list2.add(new ActionGroup(new Messages(STRINGS[12]), 0, list.toArray(new ActionEntry[0])).withExpanded(SettingsPanelBase.activeFlag));
        return list2;
    }
    
    public boolean addLinkItems(final List<ActionEntry> list, final CheckFactory item) {
        // Returns false before any traversal when the engine is disabled, leaving list unchanged.
        final Engine engine = Engine.getInstance();
        if (!engine.isEnabled()) {
            return false;
        }
        // Each visited node is cast to ValueNode, and addLinkItem's boolean result is dropped.
        final Consumer<TraversableNode> consumer = node -> this.addLinkItem((ValueNode)node, item, list);
        // Debug output naming the item is only written when the log level is above 1.
        if (engine.getLogLevel() > 1) {
            Log.logger.debug(STRINGS[19] + String.valueOf(item.getProperty(ResourceSource.NAME)));
        }
        return engine.traverse(consumer, item);
    }
    
    /**
     * Resolves one node against item and appends editors for its target. It returns false when
     * nothing resolves, and otherwise logs the target and returns true.
     */
    private boolean addLinkItem(final ValueNode node, final CheckFactory item, final List<ActionEntry> list) {
        final boolean b = Flags.branchFlag();
        final Resolution resolution = Engine.resolve(node, item);
        if (resolution == null || resolution.target == null) {
            return false;
        }
        final CheckItem item2 = resolution.target;
        addItems: {
            // The ALL target expands to an editor for every ConfigSetting that is enabled for the
            // item or already has a value.
            if (item2 == CheckItem.ALL) {
                ConfigSetting.getAll().forEach(setting -> {
                    if (setting.getMode(item) == EditMode.ENABLED || Engine.hasValue(item.getSettingValue(setting))) {
                        list.add(new EditorConfig(setting.getTitle(), setting, item, ComponentUtil.createDefaultLayout()));
                    }
                });
                // Breaking out of the labelled block skips the single-target check and goes
                // straight to the log line.
                if (b) {
                    break addItems;
                }
            }
            // A single target is shown only when it is enabled for the item or already has a
            // value.
            if (item.getEditMode(item2, (Object)null) == EditMode.ENABLED || Engine.hasValue(item.getItemValue(item2))) {
                // Hyperpath targets get a link item that follows the link through a
                // HyperlinkHandler. Unless the block is left by the break, a plain editor is added
                // after it.
                if (item2.getKind() == ItemKind2.HYPERPATH) {
                    final HyperlinkHandler handler = new HyperlinkHandler(this, "", item, item2);
                    list.add(ItemKind2.createLinkItem(item2.describe(), item2, Action2.FOLLOW_LINK, item, handler));
                    if (b) {
                        break addItems;
                    }
                }
                list.add(new EditorConfig(item2.describe(), item2, item, ComponentUtil.createDefaultLayout()));
            }
        }
        Log.logger.debug(STRINGS[38] + item2.name());
        return true;
    }
    
    @Override
    public ActionEntry createNameRow(final CheckFactory item) {
        // The creator field and the creation-date field are read-only, while the remove button is
        // enabled.
        return this.createNameFields(item, EditMode.READ_ONLY, EditMode.ENABLED, EditMode.READ_ONLY);
    }
    
    /**
     * Builds a three-slot row: creator field, remove button and creation-date field. Passing null
     * for a slot's mode puts emptyItem in that slot instead of its control.
     */
    public ActionEntry createNameFields(final CheckFactory item, final EditMode editMode, final EditMode reset, final EditMode dateMode) {
        final LayoutBuilder b = new LayoutBuilder(STRINGS[1], STRINGS[26], STRINGS[43]);
        final LayoutBuilder b2 = ComponentUtil.createDefaultLayout();
        final LayoutBuilder removeLayout = new LayoutBuilder(STRINGS[52], STRINGS[48], "");
        removeLayout.setTooltip(STRINGS[8]);
        final List<String> options = ButtonFactory.listOf(STRINGS[44], STRINGS[21]);
        final ComponentSpec view = new ComponentSpec(Messages.EMPTY, Messages.EMPTY, editMode, JTextField.class);
        // The remove button offers two options at a width of 32.
        final ButtonFactory check = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, options, 32, reset, false, JButton.class);
        final ComponentSpec view2 = new ComponentSpec(Messages.EMPTY, Messages.EMPTY, dateMode, JTextField.class);
        return new ActionGroup(Messages.EMPTY, 2, b, (editMode != null) ? new PropertyItem(new Messages(STRINGS[40]), ResourceSource.CREATOR, item, view, b2) : SettingsPanelBase.emptyItem, (reset != null) ? new ButtonAction(new Messages(STRINGS[33]), Action2.REMOVE, item, check, removeLayout) : SettingsPanelBase.emptyItem, (dateMode != null) ? new PropertyItem(new Messages(STRINGS[41]), ResourceSource.DATE_CREATED, item, view2, b2) : SettingsPanelBase.emptyItem);
    }
    
    static {
        // The table has 55 slots, filled in order by count as each part is decoded.
        final String[] table = new String[55];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\n';
        int position = -1;
        boolean lastPart = false;
        // the text table is packed as length-prefixed parts, each character masked with 72 and a seven-step key
        while (true) {
            // Steps past the character that holds the current part's length, so the substring
            // starts at the part's first character.
            position++;
            final char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (72 ^ key));
                index++;
            } while (index < chars.length);
            // Each decoded part is interned and stored in the next table slot.
            table[count++] = new String(chars).intern();
            // After a part, the character at the new position gives the next part's length.
            // Decoding of the current packed text ends when position reaches its end.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // After the first packed text, a second one is loaded with its own first-part length,
            // and lastPart ends the loop once it is used up.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\f';
            position = -1;
            lastPart = true;
        }
        // STRINGS has to be assigned before the fields below are set, because all of them read it.
        STRINGS = table;
        // The placeholder is bound to an anonymous CheckFactory under DEFAULT_KEY, so it is tied
        // to no real item.
        emptyItem = new EditorConfig(new Messages(STRINGS[29]), CheckFactory.DEFAULT_KEY, new CheckFactory() {}, null);
        SettingsPanelBase.labelStyle = new LayoutBuilder().setTitle(STRINGS[50]);
        SettingsPanelBase.buttonWidth = 32;
        SettingsPanelBase.groupStyle = new LayoutBuilder().setTitle(STRINGS[51]).setSubtitle(STRINGS[54]).setFooter("").setTooltip("");
        SettingsPanelBase.notifyingFlag = new AtomicBoolean(false);
        SettingsPanelBase.activeFlag = new AtomicBoolean(true);
    }
}

/*
 * Builds the inspector content for a Component2 as a tree of ActionItem groups: a root group of
 * drawing, option and name entries, a group of per-attribute entries gathered from
 * AttributeRegistry, and a row of creator, remove and creation-date entries. buildChildren
 * assembles these three groups. buildComponent passes them to ComponentUtils.buildPanel, and
 * describe walks the same tree to produce text lines. Most builders take one EnableState per
 * entry, and a HIDDEN state puts a null slot or the shared EMPTY placeholder in place of the entry
 * rather than dropping it. Every label comes from stringTable, which the static initializer fills
 * before it creates EMPTY, the label specs and the two AtomicBoolean flags shared by all
 * instances.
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

import org.apache.logging.log4j.Logger;

public abstract class PropertyEditorFactory implements InspectorPanelFactory
{
    /**
     * Shared placeholder returned wherever an entry is hidden or a flag has no case. It is one
     * static instance built from strings[18] over Component2.PLACEHOLDER, so the same object can
     * sit in many groups and many panels at once.
     */
    public static final ActionPanel EMPTY;

    /**
     * Style codes passed as the second ActionGroup argument: STYLE_SINGLE for the primary and
     * secondary groups, STYLE_DOUBLE for the action row.
     */
    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;
    public static final int STYLE_TRIPLE = 3;
    /**
     * Label spec given to the localize entry; it is created once in the static block and reused by
     * every entry.
     */
    protected static ChoiceGroupInfo defaultLabel;
    /**
     * Button size handed to the toggle and localize ButtonFactory instances; the static block sets
     * it to 32.
     */
    protected static int buttonSize;
    /**
     * Spec of the outer, untitled root group returned by buildRootGroup.
     */
    static ChoiceGroupInfo rootGroup;
    /**
     * Starts false and is attached with withState to the nested extras group; because it is
     * static, every factory and every panel share the same flag object.
     */
    private static AtomicBoolean ignoreFlag;
    /**
     * Starts true and is attached to the attribute group in buildGroupList; like ignoreFlag, it is
     * a single instance shared across all panels.
     */
    private static AtomicBoolean readyFlag;

    @Override
    public JComponent buildComponent(Component2 target)
    {
        // The item tree is rebuilt on every call, so each panel gets its own fresh items apart
        // from the shared EMPTY and flags.
        ActionItem[] items = buildChildren(target);
        return ComponentUtils.buildPanel(items);
    }

    @Override
    public String describe(@NonNull Component2 node)
    {
        // The output is five header lines, then a type line, then each top-level item's
        // description at depth 0, all joined with newlines; buildChildren always supplies three
        // top-level groups.
        List<String> desc = new ArrayList<>();
        addHeaderLines(desc);
        String type = node.getTypeName();
        desc.add(stringTable[40] + type);

        ActionItem[] items = buildChildren(node);
        for (int t = 0; t < items.length; t++)
        {
            ActionItem item = items[t];
            item.appendDescription(desc, 0);
        }
        return String.join("\n", desc);
    }

    private static void addHeaderLines(List<String> desc)
    {
        // The header lines are fixed and always come in this order, independent of the node.
        desc.add(stringTable[47]);
        desc.add(stringTable[15]);
        desc.add(stringTable[45]);
        desc.add(stringTable[37]);
        desc.add(stringTable[3]);
    }

    @Override
    public ActionItem[] buildChildren(Component2 target)
    {
        // Always three untitled groups in a fixed order: the root group wrapped in a one-element
        // array, the attribute group from buildGroupList, and the action row.
        return new ActionItem[] { new ActionGroup(null, new ActionItem[] { buildRootGroup(target) }),
                new ActionGroup(null, buildGroupList(target)), new ActionGroup(null,
                new ActionItem[] { buildActionRow(target) }) };
    }

    @Override
    public ActionGroup buildRootGroup(Component2 target)
    {
        // The capacity of 25 only sizes the list; entries are the base items followed by one
        // nested, titled group for the extra items.
        List<ActionItem> rootEntries = new ArrayList<>(25);
        Messages rootTitle = new Messages(stringTable[35]);

        List<ActionItem> list = buildBaseItems(target);
        rootEntries.addAll(list);

        // buildExtraItems returns the empty list from createEmptyList, so the nested group has no
        // children unless a subclass overrides one of them.
        list = buildExtraItems(target);
        rootEntries.add(new ActionGroup(rootTitle, list).withState(ignoreFlag));

        // toArray with a presized array fills and returns that same array.
        ActionItem[] finalArray = new ActionItem[rootEntries.size()];
        finalArray = rootEntries.toArray(finalArray);
        return new ActionGroup(null, 0, rootGroup, finalArray);
    }

    public List<ActionItem> buildBaseItems(Component2 target)
    {
        // Positional states: propagate hidden, draw group hidden, then color, drawn, drawn-in-map
        // and drawn-in-3D enabled, transparency hidden, name enabled.
        return buildOptionItems(target, EnableState.HIDDEN, EnableState.HIDDEN, EnableState.ENABLED,
                EnableState.ENABLED, EnableState.ENABLED, EnableState.ENABLED, EnableState.HIDDEN, EnableState.ENABLED);
    }

    public List<ActionItem> buildOptionItems(Component2 target, EnableState propagateState, EnableState drawGroupState,
                                             EnableState colorState, EnableState drawnState, EnableState drawnInMapState,
                                             EnableState drawnIn3DState, EnableState transparencyState, EnableState nameState)
    {
        // Draw-related states are bundled into DrawOptions for buildDrawItems. The propagate and
        // transparency states are bundled into OptionVisibility for buildOptionList.
        DrawOptions draw = new DrawOptions(drawGroupState, colorState, drawnState, drawnInMapState, drawnIn3DState,
                nameState);
        OptionVisibility visible = new OptionVisibility(propagateState, transparencyState);
        List<ActionItem> rootEntries = new ArrayList<>();

        addPrimaryGroup(target, draw, rootEntries);
        // ItemGroup2 targets stop after the primary group, so they get neither the secondary group
        // nor a name slot.
        if (target instanceof ItemGroup2) return rootEntries;

        // For any other target the result holds exactly three entries in this order: primary
        // group, secondary group and name entry. The name entry may be null.
        addSecondaryGroup(target, visible, rootEntries);
        addNameItem(target, nameState, rootEntries);
        return rootEntries;
    }

    private void addSecondaryGroup(Component2 target, OptionVisibility visible,
                                   List<ActionItem> rootEntries)
    {
        List<ActionItem> list;
        ActionItem[] finalArray;
        // buildOptionList always returns two entries, transparency then propagate, and either one
        // may be EMPTY.
        list = buildOptionList(target, visible);
        finalArray = new ActionItem[list.size()];
        finalArray = list.toArray(finalArray);
        // A fresh spec is taken from UiStyles for each call, so setting its tooltip does not
        // affect other groups.
        ChoiceGroupInfo info = UiStyles.createSecondaryLabelSpec();
        info.withTooltip("");
        rootEntries.add(new ActionGroup(null, STYLE_SINGLE, info, finalArray));
    }

    private void addPrimaryGroup(Component2 target, DrawOptions draw, List<ActionItem> rootEntries)
    {
        List<ActionItem> list;
        ActionItem[] finalArray;
        list = buildDrawItems(target, draw);
        finalArray = new ActionItem[list.size()];
        finalArray = list.toArray(finalArray);
        ChoiceGroupInfo info = UiStyles.createPrimaryLabelSpec();
        info.withTooltip("");
        rootEntries.add(new ActionGroup(null, STYLE_SINGLE, info, finalArray));
    }

    private void addNameItem(Component2 target, EnableState nameState, List<ActionItem> rootEntries)
    {
        // A hidden name adds null instead of EMPTY, so anything reading rootEntries has to accept
        // a null slot here.
        if (nameState == EnableState.HIDDEN)
        {
            rootEntries.add(null);
            return;
        }

        Messages valueAttr = Messages.NONE;
        Messages placeholder = Messages.NONE;
        List<String> options = ButtonFactory.optionsOf(stringTable[11], stringTable[31], stringTable[43], stringTable[51]);
        // Text extras: four options shown as toggle buttons of size 16, using
        // Setting.DEFAULT_HANDLER.
        ButtonFactory textExtras = new ButtonFactory(valueAttr, placeholder, null, options,
                16, EnableState.ENABLED, Boolean.FALSE, JToggleButton.class, null, null, Setting.DEFAULT_HANDLER);
        // The name text field carries nameState, so READ_ONLY or ENABLED from the caller decides
        // whether the field can be edited.
        SettingSpec nameEntries = new SettingSpec(valueAttr, Messages.NONE, nameState, JTextField.class, 0, Boolean.TRUE);
        Messages labelString = new Messages(stringTable[17]);
        ChoiceGroupInfo labelInfo = UiStyles.createDefaultLabelSpec();
        // The entry binds the target's Attr.NAME field and the SHOWNAME action under the default
        // label spec.
        FieldItem nameEntry = new FieldItem(labelString, Attr.NAME, Action2.SHOWNAME, target,
                labelInfo, nameEntries, textExtras);
        rootEntries.add(nameEntry);
    }

    protected List<ActionItem> buildDrawItems(Component2 target, DrawOptions draw)
    {
        // Always five entries: a color slot, drawn, drawn-in-map, drawn-in-3D, and a localize
        // entry or EMPTY.
        List<ActionItem> rootEntries = new ArrayList<>();

        if (target instanceof ItemGroup2)
        {
            // Groups get a null color slot, not EMPTY, which keeps the slot count at five.
            rootEntries.add(null);
        }
        else
        {
            rootEntries.add(createColorItem(target, DrawFlag.COLOR, draw.colorState));
        }

        // All three visibility entries go through createColorItem, which returns EMPTY for a
        // HIDDEN state.
        rootEntries.add(createColorItem(target, DrawFlag.DRAWN, draw.drawnState));
        rootEntries.add(createColorItem(target, DrawFlag.DRAWN_IN_MAP, draw.drawnInMapState));
        rootEntries.add(createColorItem(target, DrawFlag.DRAWN_IN_3D, draw.drawnIn3DState));

        if (draw.localizeState == EnableState.HIDDEN)
        {
            rootEntries.add(EMPTY);
            return rootEntries;
        }
        rootEntries.add(createLocalizeItem(target, draw.localizeState));
        return rootEntries;
    }

    private List<ActionItem> buildOptionList(Component2 target, OptionVisibility visible)
    {
        // Always exactly two entries; a hidden state contributes EMPTY so the list length does not
        // change.
        List<ActionItem> rootEntries = new ArrayList<>();

        if (visible.transparencyState == EnableState.HIDDEN)
            rootEntries.add(EMPTY);
        else
            addTransparencyItem(target, visible.transparencyState, rootEntries);

        if (visible.propagateState == EnableState.HIDDEN)
        {
            rootEntries.add(EMPTY);
            return rootEntries;
        }
        addPropagateItem(target, visible.propagateState, rootEntries);
        return rootEntries;
    }

    private void addTransparencyItem(Component2 target, EnableState state, List<ActionItem> rootEntries)
    {
        Messages transparency = new Messages(stringTable[13]);
        ChoiceGroupInfo transInfo = new ChoiceGroupInfo().withTitle(stringTable[22]).withDescription(stringTable[20]).withIcon("").
                withTooltip(stringTable[34]);
        // The transparency entry is a ValueEditorModel bound to DrawFlag.TRANSPARENCY on the
        // target with its own title, description and tooltip.
        rootEntries.add(new ValueEditorModel(transparency,DrawFlag.TRANSPARENCY, target, transInfo));
    }

    private void addPropagateItem(Component2 target, EnableState state, List<ActionItem> rootEntries)
    {
        Messages unusedText = Messages.NONE;
        Messages propLabel = new Messages(stringTable[8]);
        // Propagate is a single checkbox with state passed through from OptionVisibility and size
        // 0.
        ButtonFactory propExtras = new ButtonFactory(propLabel, unusedText, (String) null,
                0, state, Boolean.FALSE, JCheckBox.class);
        Messages propertiesText = new Messages(stringTable[4]);
        // The entry triggers ActionKind.PROPAGATE on the target and has no label spec.
        ActionEntry propEntry = new ActionEntry(propertiesText, ActionKind.PROPAGATE, target,
                propExtras, null);
        rootEntries.add(propEntry);
    }

    private ActionPanel createToggleItem(Component2 target, DrawFlag flag, EnableState state, Messages drawOn,
                                         Messages drawOff)
    {
        // HIDDEN returns EMPTY before the switch for every flag, so no ButtonFactory is built for
        // hidden entries.
        if (state == EnableState.HIDDEN)
            return PropertyEditorFactory.EMPTY;

        Messages title;
        List<String> options;
        ButtonFactory extras;
        switch (flag)
        {
            case COLOR:
                // The COLOR caption depends only on whether the target is a Document3. The entry
                // is a plain ActionPanel without button extras, so drawOn and drawOff are not used
                // here.
                String optionPrompt = target instanceof Document3 ? stringTable[30] :
                        stringTable[50];
                title = new Messages(optionPrompt);
                ActionPanel drawn = new ActionPanel(title, DrawFlag.COLOR, target, null);
                return drawn;
            case DRAWN:
                // Each visibility flag gets its own three-option list from an overridable method,
                // the shared buttonSize, and toggle buttons.
                options = drawnOptions();
                extras = new ButtonFactory(drawOn, drawOff, options, buttonSize, state,
                        false, JToggleButton.class);
                title = new Messages(stringTable[5]);
                return new ActionEntry(title, flag, target, extras, null);
            case DRAWN_IN_MAP:
                options = drawnInMapOptions();
                extras = new ButtonFactory(drawOn, drawOff, options, buttonSize, state,
                        false, JToggleButton.class);
                title = new Messages(stringTable[12]);
                return new ActionEntry(title, flag, target, extras, null);
            case DRAWN_IN_3D:
                options = drawn3DOptions();
                extras = new ButtonFactory(drawOn, drawOff, options, buttonSize, state,
                        false, JToggleButton.class);
                title = new Messages(stringTable[39]);
                return new ActionEntry(title, flag, target, extras, null);
        }
        // Any other flag reaching this point, such as TRANSPARENCY, yields EMPTY.
        return PropertyEditorFactory.EMPTY;
    }

    protected ActionPanel createColorItem(Component2 target, DrawFlag flag, EnableState state)
    {
        // Used for all four draw flags, not only COLOR; both on and off texts are Messages.NONE.
        return createToggleItem(target, flag, state, Messages.NONE, Messages.NONE);
    }

    /**
     * Protected option lists that subclasses may override to change a toggle's choices without
     * touching createToggleItem.
     */
    protected List<String> drawnOptions()
    {
        return ButtonFactory.optionsOf(stringTable[26], stringTable[42], stringTable[44]);
    }

    protected List<String> drawnInMapOptions()
    {
        return ButtonFactory.optionsOf(stringTable[54], stringTable[24], stringTable[33]);
    }

    protected List<String> drawn3DOptions()
    {
        return ButtonFactory.optionsOf(stringTable[21], stringTable[53], stringTable[28]);
    }

    public ActionPanel createLocalizeItem(Component2 target, EnableState state)
    {
        // The handler receives this factory, so localize clicks are routed back to it.
        LocalizeHandler onAction = new LocalizeHandler(this, "");
        List<String> options = ButtonFactory.optionsOf(stringTable[7], stringTable[38]);

        Messages caption = new Messages(stringTable[0]);
        ButtonFactory extras = new ButtonFactory(Messages.NONE, caption, null, options,
                buttonSize, state, Boolean.FALSE, JButton.class, null, null, onAction);

        // A MouseInput target gets a different caption; all other targets share one.
        String localizeLabel = target instanceof MouseInput ? stringTable[9] : stringTable[23];
        Messages actionText = new Messages(localizeLabel);
        ActionEntry localizeAction = new ActionEntry(actionText, Action2.LOCALIZE,
                target, extras, defaultLabel);
        return localizeAction;
    }

    public List<ActionItem> buildExtraItems(Component2 target)
    {
        // All four states are ENABLED, but createEmptyList builds nothing from them.
        return createEmptyList(target, EnableState.ENABLED, EnableState.ENABLED, EnableState.ENABLED,
                EnableState.ENABLED);
    }

    public List<ActionItem> createEmptyList(Component2 target, EnableState firstState, EnableState secondState,
                                            EnableState thirdState, EnableState fourthState)
    {
        // Returns a new, empty, modifiable ArrayList whatever states are passed in.
        List<ActionItem> list = new ArrayList<>();
        return list;
    }

    @Override
    public List<ActionItem> buildGroupList(Component2 target)
    {
        ArrayList<ActionItem> entries = new ArrayList<>();
        // collectItems adds to entries in place. Its boolean result is not used, so a disabled
        // registry still produces one group, only an empty one.
        collectItems(entries, target);

        List<ActionItem> result = new ArrayList<>();
        Messages groupHeader = new Messages(stringTable[46]);
        ActionItem[] itemArray = entries.toArray(new ActionItem[0]);
        // Exactly one titled group holds every collected attribute entry, with the shared
        // readyFlag as its state.
        ActionGroup group = new ActionGroup(groupHeader,0, itemArray).
                withState(readyFlag);
        result.add(group);
        return result;
    }

    /**
     * Собирает пункты для групп атрибутов узла через реестр атрибутов.
     */
    public boolean collectItems(List<ActionItem> actions, Component2 target)
    {
        boolean result;
        AttributeRegistry attributes = AttributeRegistry.getInstance();
        // With the registry disabled, nothing is added to actions and the method returns false.
        if (!attributes.isEnabled())
            return false;

        // The consumer discards addItemsFor's boolean, so per-group failures are never reported to
        // the caller.
        Consumer<GroupNode> consumer = groupNode -> addItemsFor((AttributeGroupNode) groupNode, target, actions);

        if (attributes.getVerbosity() > 1)
        {
            Logger log = Log.LOGGER;
            // String.valueOf turns a missing name into the text "null" instead of throwing while
            // the debug line is built.
            String name = String.valueOf(target.getField(Attr.NAME));
            log.debug(stringTable[10] + name);
        }

        // The return value is whatever forEachGroup reports for the whole traversal.
        result = attributes.forEachGroup(consumer, target);
        return result;
    }

    /**
     * Добавляет пункты для атрибута группы; для группы конфигурации добавляются
     * пункты всех доступных настроек.
     */
    private boolean addItemsFor(AttributeGroupNode groupNode, Component2 target, List<ActionItem> actions)
    {
        // Извлекаем текущий выбранный атрибут
        MemberResult selection = AttributeRegistry.findMember(groupNode, target);
        // No selection, or a selection without an attribute, adds nothing and returns false.
        if (selection == null)
            return false;
        if (selection.attribute == null)
            return false;

            PropertyKey parentAttribute = selection.attribute;
            Logger log;
            String name;

            // Особая обработка для группы атрибутов конфигурации
            if (parentAttribute == PropertyKey.CONFIGURATION)
            {
                // Each ConfigProperty that is ENABLED for the target, or that has a value, becomes
                // one panel. READ_ONLY or HIDDEN properties therefore appear only when they hold a
                // value. This branch then logs and returns, so the generic check below is skipped.
                ConfigProperty.streamAll().forEach(property -> {
                    EnableState checkEnable = property.resolveAccessMode(target);
                    if (checkEnable == EnableState.ENABLED || AttributeRegistry.hasValue(
                            target.getConfigValue(property)))
                    {
                        ActionPanel action = new ActionPanel(property.getLabel(),property, target,
                                UiStyles.createDefaultLabelSpec());
                        actions.add(action);
                    }
                });
                log = Log.LOGGER;
                name = parentAttribute.name();
                log.debug(stringTable[52] + name);
                return true;
            }

            // Добавляем атрибут, если он доступен или у него есть значение
            EnableState enableCheck = target.getEnableState(parentAttribute, (Object) null);
            // The same rule as for configuration: the entry is shown when it is editable or
            // already has a value.
            if (enableCheck == EnableState.ENABLED || AttributeRegistry.hasValue(target.getAttributeValue(parentAttribute)))
            {
                // HYPERPATH attributes get a link entry with FOLLOW_LINK and a HyperlinkHandler
                // bound to this factory, target and attribute; every other type gets a plain
                // panel.
                if (parentAttribute.getValueType() == ValueType.HYPERPATH)
                {
                    // Для гиперссылок добавляем пункт с переходом по ссылке
                    HyperlinkHandler handler = new HyperlinkHandler(this, "",
                            target, parentAttribute);

                    ActionEntry hbox = ValueType.createLinkEntry(parentAttribute.getLabel(),
                            parentAttribute, Action2.FOLLOW_LINK, target, handler);
                    actions.add(hbox);
                }
                else
                {
                    ActionPanel action = new ActionPanel(parentAttribute.getLabel(), parentAttribute,
                            target, UiStyles.createDefaultLabelSpec());
                    actions.add(action);
                }
            }

            // This is reached for any non-null attribute, even when the rule above added nothing,
            // and it still returns true.
            log = Log.LOGGER;
            name = parentAttribute.name();
            log.debug(stringTable[52] + name);
            return true;
        }

    @Override
    public ActionItem buildActionRow(Component2 target)
    {
        // Creator and creation date are read-only and remove is enabled.
        return createActionRow(target, EnableState.READ_ONLY, EnableState.ENABLED, EnableState.READ_ONLY);
    }

    public ActionItem createActionRow(Component2 target, EnableState creator, EnableState removeState, EnableState date_created)
    {
        ActionGroup buttons;
        Messages unusedText = Messages.NONE;
        Messages unusedLong = Messages.NONE;
        ChoiceGroupInfo unused = new ChoiceGroupInfo(
                stringTable[36],
                stringTable[49],
                stringTable[14]);
        ChoiceGroupInfo labelRemove = new ChoiceGroupInfo(
                stringTable[2],
                stringTable[29],
                "");
        // One default spec is shared by both the creator and date field entries.
        ChoiceGroupInfo labelDate = UiStyles.createDefaultLabelSpec();
        labelRemove.withTooltip(stringTable[32]);

        SettingSpec textSetting;
        SettingSpec dateSetting;
        Messages removeInfo;
        ActionItem labelEntry;

        textSetting = new SettingSpec(unusedText, unusedLong, creator, JTextField.class);
        // Both fields are text fields that differ only in their state.
        dateSetting = new SettingSpec(unusedText, unusedLong, date_created, JTextField.class);

        List<String> removeOptions = ButtonFactory.optionsOf(stringTable[6], stringTable[19]);
        removeInfo = Messages.NONE;
        Messages removeText = Messages.NONE;
        // The remove button has two options and a size of 32, and it is gated by removeState.
        ButtonFactory removeExtras = new ButtonFactory(removeInfo, removeText, removeOptions,
                32, removeState, Boolean.FALSE, JButton.class);

        // A null state swaps that slot for EMPTY, so the row always holds exactly three entries:
        // creator, remove, date.
        labelEntry = creator != null ? new FieldItem(new Messages(stringTable[1]), Attr.CREATOR,
                target, textSetting, labelDate) : PropertyEditorFactory.EMPTY;
        ActionItem row3 = removeState != null ? new ActionEntry(new Messages(stringTable[25]),
                Action2.REMOVE, target, removeExtras, labelRemove) : PropertyEditorFactory.EMPTY;
        ActionItem row4 = date_created != null ? new FieldItem(new Messages(stringTable[27]),
                Attr.DATE_CREATED, target, dateSetting, labelDate) :
                PropertyEditorFactory.EMPTY;

        buttons = new ActionGroup(Messages.NONE, STYLE_DOUBLE, unused, labelEntry, row3, row4);
        return buttons;
    }

    static
    {
        // Fills the 55-slot string table and then builds the statics that need it, so stringTable
        // must be complete before EMPTY and the label specs are created.
        int stringId = 0;
        String[] strings = new String[55];

        // Таблица строк хранится в двух закодированных блоках; куски в блоке идут подряд,
        // перед каждым следующим куском стоит символ с его длиной
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk's length comes from this character literal; after it, each length is
        // read from the character that precedes the next chunk.
        int chunkLength = ')';
        int key = 48;
        boolean lastBlock = false;
        int pos = -1;
        while (true)
        {
            pos++;
            // pos already points at the chunk's first character here, because the pos++ above
            // stepped past the length character or moved from -1 to 0.
            char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // The mask repeats every seven characters and is combined with the block key, so
                // the same character decodes differently depending on its position within the
                // chunk.
                int mask = switch (index % 7)
                {
                    case 0 -> 0x36;
                    case 1 -> 0x39;
                    case 2 -> 0x58;
                    case 3 -> 0x10;
                    case 4 -> 0x2d;
                    case 5 -> 0x56;
                    default -> 0x77;
                };
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
            }
            while (++index < chunk.length);

            // Each decoded chunk fills the next slot; interning lets equal strings share one
            // instance.
            strings[stringId++] = new String(chunk).intern();
            // pos now sits on the length character of the next chunk, if the block has one.
            pos += chunkLength;
            if (pos < encodedLength)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            // When the first block is used up, the loop switches to the second block with its own
            // key and first length. Resetting pos to -1 makes the next pos++ start at 0.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            key = 93;
            lastBlock = true;
            pos = -1;
        }

        // The decoded array is published as the table, and the statics below read from the local
        // array directly.
        stringTable = strings;
        EMPTY = new ActionPanel(new Messages(strings[18]), Component2.PLACEHOLDER, new ValueHolder2(
                null), null);
        defaultLabel = new ChoiceGroupInfo().withTitle(strings[16]);
        buttonSize = 32;
        rootGroup = new ChoiceGroupInfo().withTitle(strings[41]).withDescription(strings[48]).withIcon("").withTooltip("");
        ignoreFlag = new AtomicBoolean(false);
        readyFlag = new AtomicBoolean(true);
    }

    /**
     * A blank final that the static block assigns exactly once; instance methods read it only
     * after class initialization has finished.
     */
    private static final String[] stringTable;
}

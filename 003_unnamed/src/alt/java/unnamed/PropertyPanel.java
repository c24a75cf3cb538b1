/*
 * Builds a Swing property panel for an ActionSource in three parts: a property group, a section
 * list filled from the shared Document3, and a footer record row. createItems assembles these
 * parts, createView passes them to PanelBuilder, and describe turns them into text lines. Most
 * builders take one ItemState per control. A HIDDEN state usually leaves EMPTY_ITEM or null in
 * that control's place. Several builders call Catalog2.snapshot() and branch on whether it is
 * null, which decides whether a hidden place also gets its real item after the placeholder. Every
 * label is read from the static strings table, which is filled once when the class loads.
 */
package unnamed;

import annotations.NotNull;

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

/**
 * Abstract panel provider whose protected and public builders (createRowItems, sizeLabels,
 * createExtraItems and others) can be overridden to change single parts while createItems keeps
 * the overall layout.
 */
public abstract class PropertyPanel implements PanelProvider {
	/**
	 * Placeholder item shared by every panel; builders add it wherever a control is hidden or a
	 * property has no builder.
	 */
	public static final ValueSetting EMPTY_ITEM;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	/**
	 * Builds a new item tree on each call rather than reusing one.
	 */
	@Override
	public JComponent createView(ActionSource source) {
		return PanelBuilder.build(createItems(source));
	}

	/**
	 * Always returns exactly three groups, in this order: property group, section list, footer.
	 * Each group has null messages.
	 */
	@Override
	public PanelItem[] createItems(ActionSource source) {
		return new PanelItem[]{new ItemGroup(null, new PanelItem[]{createGroup(source)}), new ItemGroup(null, createSectionList(source)), new ItemGroup(null, new PanelItem[]{createFooter(source)})};
	}

	/**
	 * Produces the five heading lines, then the source label line, then the text from each
	 * top-level item's appendTo at indent 0, joined with newlines. The items are rebuilt through
	 * createItems, so overrides show up here too.
	 */
	@Override
	public String describe(@NotNull ActionSource source) {
		Checks[] checks = Catalog2.snapshot();
		List<String> lines = new ArrayList<>();
		addLabels(lines);
		String name = source.getLabel();
		lines.add(strings[20] + name);
		PanelItem[] items = this.createItems(source);
		int index = 0;
		// The first item is appended without a bounds check when a snapshot exists
		boolean checkBounds = checks == null;
		// With a null snapshot the bounds check runs before every item. For three items, indexes
		// 0, 1 and 2 are appended and the method returns when the index reaches 3.
		while (true) {
			if (checkBounds && index >= items.length) {
				return String.join("\n", lines);
			}

			items[index].appendTo(lines, 0);
			++index;
			checkBounds = true;
		}
	}

	/**
	 * Static and non-final, so any assignment changes the tooltip group for every localize button
	 * built afterwards.
	 */
	protected static GroupInfo tooltip;
	/**
	 * Set to 32 at class load; it is the width given to the three toggle buttons and the localize
	 * button.
	 */
	protected static int defaultWidth;

	/**
	 * Adds five fixed heading strings in a fixed order; describe relies on them coming before the
	 * source line.
	 */
	private static void addLabels(List<String> lines) {
		lines.add(strings[23]);
		lines.add(strings[45]);
		lines.add(strings[10]);
		lines.add(strings[50]);
		lines.add(strings[15]);
	}

	/**
	 * Adds the base items, then one nested group holding the extra items, flagged with the shared
	 * flagOff. By default createExtraItems returns an empty list, so the nested group stays empty
	 * unless a subclass overrides it. The outer group is built with registry as its descriptor.
	 */
	@Override
	public ItemGroup createGroup(ActionSource source) {
		List<PanelItem> base = new ArrayList<>(25);
        Messages messages = new Messages(strings[18]);
        base.addAll(this.createBaseItems(source));
        List<PanelItem> extra = this.createExtraItems(source);
        base.add(new ItemGroup(messages, extra).withFlag(flagOff));
        return new ItemGroup((Messages)null, 0, registry, (PanelItem[])(base.toArray(new PanelItem[base.size()])));
	}

	/**
	 * Hides propagate, color and transparency and enables the rest. For a plain source, the color
	 * place in the row therefore gets EMPTY_ITEM from createPropertyItem.
	 */
	public List<PanelItem> createBaseItems(ActionSource source) {
		return this.createSections(source, ItemState.HIDDEN, ItemState.HIDDEN, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.HIDDEN, ItemState.ENABLED);
	}

	/**
	 * The parameter order differs from the group order. The row sextet takes color, drawn,
	 * drawnInMap, drawnIn3d, localize and showName, and the pair takes propagate and transparency.
	 * showName also controls the owner field.
	 */
	public List<PanelItem> createSections(ActionSource source, ItemState propagate, ItemState color, ItemState drawn, ItemState drawnInMap, ItemState drawnIn3d, ItemState localize, ItemState transparency, ItemState showName) {
		GrSextet row = new GrSextet(color, drawn, drawnInMap, drawnIn3d, localize, showName);
		GrPair middle = new GrPair(propagate, transparency);
		List<PanelItem> result = new ArrayList();
		addRowStateItems(source, row, result);
		// A SelectionGroup gets only the row group, with no middle group and no owner field.
		if (source instanceof SelectionGroup) {
			return result;
		} else {
			addSubStateItems(source, middle, result);
			addOwnerItem(source, showName, result);
			return result;
		}
	}

	/**
	 * Wraps the transparency and propagate items in one group of kind 1 with the secondary style,
	 * and clears its hint.
	 */
	private void addSubStateItems(ActionSource source, GrPair grPair, List<PanelItem> result) {
		List<PanelItem> middleItems = this.createSubItems(source, grPair);
        
        GroupInfo groupInfo = SwingStyles.createSecondarySpec();
        groupInfo.setHint("");
        result.add(new ItemGroup((Messages)null, 1, groupInfo, (PanelItem[])(middleItems.toArray(new PanelItem[middleItems.size()]))));
	}

	/**
	 * Same wrapping as the middle group, but with the primary style.
	 */
	private void addRowStateItems(ActionSource source, GrSextet grSextet, List<PanelItem> result) {
		List<PanelItem> rowItems = this.createRowItems(source, grSextet);
        
        GroupInfo groupInfo = SwingStyles.createPrimarySpec();
        groupInfo.setHint("");
        result.add(new ItemGroup((Messages)null, 1, groupInfo, (PanelItem[])(rowItems.toArray(new PanelItem[rowItems.size()]))));
	}

	/**
	 * A HIDDEN name adds null. When a snapshot exists, the text field is still added after that
	 * null, so the list grows by two entries instead of one.
	 */
	private void addOwnerItem(ActionSource source, ItemState name, List<PanelItem> result) {
		Checks[] checks = Catalog2.snapshot();
		if (name == ItemState.HIDDEN) {
			result.add((PanelItem)null);
			if (checks == null) {
				return;
			}
		}

		Messages emptyMsg = Messages.EMPTY;
		List<String> labels = ButtonFactory.listOf(strings[36], strings[8], strings[53], strings[44]);
		// Four toggle labels at width 16, with the default component action.
		ButtonFactory listSpec = new ButtonFactory(emptyMsg, emptyMsg, (String)null, labels, 16, ItemState.ENABLED, false, JToggleButton.class, null, null, ComponentSpec.DEFAULT_ACTION);
		ComponentSpec compSpec = new ComponentSpec(emptyMsg, emptyMsg, name, JTextField.class, 0, true);
		GroupInfo groupInfo = SwingStyles.createDefaultSpec();
        FieldItem fieldItem = new FieldItem(new Messages(strings[40]), LockAttribute.NAME, ActionKind.SHOWNAME, source, groupInfo, compSpec, listSpec);
        result.add(fieldItem);
	}

	/**
	 * For a SelectionGroup, the first place is null, and color follows only when a snapshot
	 * exists. Example: a plain source with every state ENABLED yields five entries: color, drawn,
	 * map, 3D and localize.
	 */
	protected List<PanelItem> createRowItems(ActionSource source, GrSextet grSextet) {
		Checks[] checks = Catalog2.snapshot();
		List<PanelItem> finalResult = new ArrayList();

        if (source instanceof SelectionGroup) {
            finalResult.add(null);
            if (checks != null) {
                finalResult.add(this.createPropertyItemWithDefaults(source, Property.COLOR, grSextet.first));
            }
        }
        else {
            finalResult.add(this.createPropertyItemWithDefaults(source, Property.COLOR, grSextet.first));
        }

		finalResult.add(this.createPropertyItemWithDefaults(source, Property.DRAWN, grSextet.second));
		finalResult.add(this.createPropertyItemWithDefaults(source, Property.DRAWN_IN_MAP, grSextet.third));
		finalResult.add(this.createPropertyItemWithDefaults(source, Property.DRAWN_IN_3D, grSextet.fourth));
		// A hidden localize control leaves EMPTY_ITEM. With a null snapshot the method returns
		// here; otherwise the button is appended as well.
		if (grSextet.fifth == ItemState.HIDDEN) {
			finalResult.add(EMPTY_ITEM);
			if (checks == null) {
				return finalResult;
			}
		}

		finalResult.add(this.createLocalizeButton(source, grSextet.fifth));
        return finalResult;
	}

	/**
	 * Transparency always comes first and propagate second. A hidden entry leaves EMPTY_ITEM, and
	 * the real item follows it only when the snapshot's state allows it.
	 */
	private List<PanelItem> createSubItems(ActionSource source, GrPair grPair) {
		Checks[] checks = Catalog2.snapshot();
		List<PanelItem> result = new ArrayList();
		if (grPair.second == ItemState.HIDDEN) {
			result.add(EMPTY_ITEM);
			if (checks != null) {
				this.addTransparencyItem(source, grPair.second, result);
			}
		} else {
			this.addTransparencyItem(source, grPair.second, result);
        }

		if (grPair.first == ItemState.HIDDEN) {
			result.add(EMPTY_ITEM);
			if (checks == null) {
				return result;
			}
		}

		this.addPropagateItem(source, grPair.first, result);
        return result;
	}

	private void addTransparencyItem(ActionSource source, ItemState itemState, List<PanelItem> result) {

        String[] _strings = strings;
        
        // Builds a transparency value bound to the source with its own titled GroupInfo; the given
        // ItemState is not passed on.
        BoundValue boundValue = new BoundValue(new Messages(_strings[28]), Property.TRANSPARENCY, source, new GroupInfo()
			.setTitle(_strings[39])
			.setDescription(_strings[29])
			.setIcon("")
			.setHint(_strings[1])
		);
        result.add(boundValue);
	}

	private void addPropagateItem(ActionSource source, ItemState propagate, List<PanelItem> result) {
		String[] _strings = strings;
		// Checkbox built with the propagate state, so that state controls how the checkbox is
		// created.
		ButtonFactory buttonFactory = new ButtonFactory(new Messages(_strings[13]), Messages.EMPTY, (String) null, Integer.valueOf(0), propagate, false, JCheckBox.class);
        ControlItem controlItem = new ControlItem(new Messages(_strings[24]), PropagateKind.PROPAGATE, source, buttonFactory, null);
        result.add(controlItem);
	}

	/**
	 * HIDDEN is checked before the property switch, so any hidden property yields EMPTY_ITEM. The
	 * three drawn properties become toggle controls whose labels come from overridable methods.
	 * COLOR becomes a plain value whose label depends on whether the source is an Item4. Any other
	 * property yields EMPTY_ITEM.
	 */
	private ValueSetting createPropertyItem(ActionSource source, Property property, ItemState itemState, Messages tip, Messages msg) {
		if (itemState == ItemState.HIDDEN){
			return EMPTY_ITEM;
		}
		else {
			List<String> labels;
			switch (property) {
				case DRAWN -> {
					labels = this.sizeLabels();
					ButtonFactory button = new ButtonFactory(tip, msg, labels, defaultWidth, itemState, false, JToggleButton.class);
					return new ControlItem(new Messages(strings[37]), property, source, button, null);
				}
	
				case DRAWN_IN_MAP -> {
					labels = this.visibilityLabels();
					ButtonFactory button = new ButtonFactory(tip, msg, labels, defaultWidth, itemState, false, JToggleButton.class);
					return new ControlItem(new Messages(strings[34]), property, source, button, null);
				}
	
				case DRAWN_IN_3D -> {
					labels = this.modeLabels();
					ButtonFactory button = new ButtonFactory(tip, msg, labels, defaultWidth, itemState, false, JToggleButton.class);
					return new ControlItem(new Messages(strings[6]), property, source, button, null);
				}
	
				case COLOR -> {
					String text;
					if (source instanceof Item4){
						text = strings[7];
					}
					else {
						text = strings[54];
					}
					return new ValueSetting(new Messages(text), Property.COLOR, source, null);
				}
	
				default -> {
					return EMPTY_ITEM;
				}
			}
		}
	}

	/**
	 * Passes empty tip and message text; these are used only by the three toggle cases.
	 */
	protected ValueSetting createPropertyItemWithDefaults(ActionSource source, Property property, ItemState itemState) {
		return this.createPropertyItem(source, property, itemState, Messages.EMPTY, Messages.EMPTY);
	}

	/**
	 * Each label method returns three entries, one per toggle position, and a subclass may replace
	 * them.
	 */
	protected List<String> sizeLabels() {
		return ButtonFactory.listOf(strings[2], strings[33], strings[12]);
	}

	protected List<String> visibilityLabels() {
		return ButtonFactory.listOf(strings[9], strings[46], strings[41]);
	}

	protected List<String> modeLabels() {
		return ButtonFactory.listOf(strings[51], strings[4], strings[26]);
	}

	/**
	 * The two-entry button opens a popup menu bound to this panel. The control label depends on
	 * whether the source is a Plugin, and the shared static tooltip group is attached.
	 */
	public ValueSetting createLocalizeButton(ActionSource source, ItemState state) {
		PopupMenuOpenAction openAction = new PopupMenuOpenAction(this, "");
		List<String> listLabels = ButtonFactory.listOf(strings[43], strings[48]);
		ButtonFactory listSpec = new ButtonFactory(Messages.EMPTY, new Messages(strings[38]), (String)null, listLabels, defaultWidth, state, false, JButton.class, null, null, openAction);
		String label;
		if (source instanceof Plugin){
			label = strings[11];
		}
		else {
			label = strings[19];
		}

		return new ControlItem(new Messages(label), ActionKind.LOCALIZE, source, listSpec, tooltip);
	}

	/**
	 * Passes four ENABLED states into a hook that by default ignores them.
	 */
	public List<PanelItem> createExtraItems(ActionSource source) {
		return this.createEmptyList(source, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
	}

	/**
	 * Returns a new empty mutable list on each call, so callers may add to it.
	 */
	public List<PanelItem> createEmptyList(ActionSource source, ItemState controlName, ItemState controlName2, ItemState second, ItemState controlName3) {
		return new ArrayList();
	}

	/**
	 * Always returns one group flagged with flagOn, even when the document was not ready or
	 * matched nothing, in which case the group is empty.
	 */
	@Override
	public List<PanelItem> createSectionList(ActionSource source) {
		List<PanelItem> panelItems = new ArrayList();
		addItemsFrom(panelItems, source);
        List<PanelItem> list = new ArrayList<>();
        list.add(new ItemGroup(new Messages(strings[16]), 0, panelItems.toArray(new PanelItem[0])).withFlag(flagOn));
        return list;
	}

	/**
	 * Returns false without touching target when the document is not ready. Otherwise the dispatch
	 * result is returned. Every dispatched event is cast to Event5, so any other event type throws
	 * ClassCastException.
	 */
	public boolean addItemsFrom(List<PanelItem> target, ActionSource source) {
		Document3 document = Document3.instance();
		if (!document.isReady()) {
			return false;
		} else {
			Consumer<Event4> eventBinding = (event) -> this.addMatchingItems((Event5) event, source, target);
			// Logs the source name at debug level only when the document holds more than one
			// entry.
			if (document.count() > 1) {
				Logger logger = Log.logger;
				String name = String.valueOf(source.getValue(LockAttribute.NAME));
				logger.debug(strings[31] + name);
			}

			return document.dispatch(eventBinding, source);
		}
	}

	/**
	 * Returns false, and logs nothing, when the lookup or its key is null. Any resolved key is
	 * logged and returns true, even when no item was added.
	 */
	private boolean addMatchingItems(Event5 sourceValue, ActionSource source, List<PanelItem> target) {
		Checks[] checks = Catalog2.snapshot();
		LookupResult lookup = Document3.resolve(sourceValue, source);
		if (lookup == null || lookup.key == null) {
			return false;
		} else {
			PropertyKey key = lookup.key;
			addItems: {
				// ALL adds one value item for each attribute the source either enables or shows.
				// With a null snapshot, processing stops there; otherwise ALL is also handled
				// below as an ordinary key.
				if (key == PropertyKey.ALL) {
					Attribute.all().forEach((setting) -> {
						if (setting.getAccess(source) == ItemState.ENABLED || Document3.isShown(source.getAccess(setting))) {
                            target.add(new ValueSetting(setting.getLabel(), setting, source, SwingStyles.createDefaultSpec()));
                        }
					});
					if (checks == null){
						break addItems;
					}
				}

				if (source.getValue(key, (Object)null) == ItemState.ENABLED || Document3.isShown(source.getAccess(key))) {
					// A hyperpath key gets a link entry that follows the path. When a snapshot
					// exists, a plain value item for the same key is added after it.
					if (key.getType() == Position2.HYPERPATH) {
						// Add a hyperlink entry
						LinkAction linkAction = new LinkAction(this, "", source, key);
						target.add(Position2.create(key.getLabel(), key, ActionKind.FOLLOW_LINK, source, linkAction));
						if (checks == null) {
							break addItems;
						}
					}

					target.add(new ValueSetting(key.getLabel(), key, source, SwingStyles.createDefaultSpec()));
				}
			}

			Logger logger = Log.logger;
			logger.debug(strings[30] + key.name());
			return true;
		}
	}

	@Override
	public PanelItem createFooter(ActionSource source) {
		// Creator and date are read-only and removal is enabled.
		return this.createRecordRow(source, ItemState.READ_ONLY, ItemState.ENABLED, ItemState.READ_ONLY);
	}

	/**
	 * A null state puts EMPTY_ITEM in that place, so the group of kind 2 always has three
	 * children, in the order creator, remove and date. The remove button has two labels at width
	 * 32.
	 */
	public PanelItem createRecordRow(ActionSource target, ItemState creatorState, ItemState removeState, ItemState dateState) {
		String[] _strings = strings;
		GroupInfo groupInfo = new GroupInfo(_strings[35], _strings[25], _strings[0]);
        GroupInfo groupInfo2 = SwingStyles.createDefaultSpec();
		GroupInfo groupInfo3 = new GroupInfo(_strings[3], _strings[49], "");
        groupInfo3.setHint(_strings[5]);
        List<String> entries = ButtonFactory.listOf(_strings[14], _strings[42]);
		ComponentSpec comp1 = new ComponentSpec(Messages.EMPTY, Messages.EMPTY, creatorState, JTextField.class);
		ButtonFactory button = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, entries, Integer.valueOf(32), removeState, false, JButton.class);
		ComponentSpec comp2 = new ComponentSpec(Messages.EMPTY, Messages.EMPTY, dateState, JTextField.class);

        return new ItemGroup(
            Messages.EMPTY, 
            2, 
            (GroupInfo)groupInfo, 
            creatorState != null ? new FieldItem(new Messages(_strings[47]), LockAttribute.CREATOR, target, (ComponentSpec)comp1, (GroupInfo)groupInfo2) : EMPTY_ITEM,
            removeState != null ? new ControlItem(new Messages(strings[21]), ActionKind.REMOVE, target, button, groupInfo3) : EMPTY_ITEM,
            dateState != null ? new FieldItem(new Messages(strings[27]), LockAttribute.DATE_CREATED, target, (ComponentSpec)comp2, groupInfo2) : EMPTY_ITEM);
	}

	/**
	 * Used as the outer descriptor in createGroup and set once in the static initializer.
	 */
	static Catalog2 registry;
	/**
	 * The same flag instance is passed to every extra-items group, and flagOn to every section
	 * group.
	 */
	private static AtomicBoolean flagOff;
	private static AtomicBoolean flagOn;
	/**
	 * Holds 55 entries indexed throughout the class; it must be filled before EMPTY_ITEM and the
	 * other statics that read it.
	 */
	private static final String[] strings;

	static {
		// Strings are stored encoded in length-prefixed chunks and decoded once at class load
		String[] _decoded = new String[55];
		// The first pass fills entries from index 0 with key 50. The second pass continues from
		// the index the first pass stopped at, using key 17.
		int _decodeIdx = 0;
		String _decodeRaw = "";
		int _len = _decodeRaw.length();
		char _chunkSize = 6;
		int _pos = -1;

		// A chunk is followed by one character holding the next chunk's length. With size 6, the
		// chunk spans positions 0 to 5, position 6 holds the next length, and the next chunk
		// starts at 7 because of the pre-increment.
		while (true) {
			++_pos;
			String _chunk = _decodeRaw.substring(_pos, _pos + _chunkSize);
			_decoded[_decodeIdx++] = decodeChunk(_chunk, 50);
			_pos += _chunkSize;
			if (_pos >= _len) {
				break;
			}
			_chunkSize = _decodeRaw.charAt(_pos);
		}

		_decodeRaw = "";
		_len = _decodeRaw.length();
		_chunkSize = 12;
		_pos = -1;

		while (true) {
			++_pos;
			String _chunk = _decodeRaw.substring(_pos, _pos + _chunkSize);
			_decoded[_decodeIdx++] = decodeChunk(_chunk, 17);
			_pos += _chunkSize;
			if (_pos >= _len) {
				break;
			}
			_chunkSize = _decodeRaw.charAt(_pos);
		}

		// Assigned before the statics below, since each of them reads labels from this table.
		strings = _decoded;
		EMPTY_ITEM = new ValueSetting(new Messages(strings[52]), ActionSource.NONE, new ValueHolder((String)null), null);
		tooltip = (new GroupInfo()).setTitle(strings[22]);
		defaultWidth = 32;
		registry = (new GroupInfo()).setTitle(strings[32]).setDescription(strings[17]).setIcon("").setHint("");
		flagOff = new AtomicBoolean(false);
		flagOn = new AtomicBoolean(true);
	}

	/**
	 * XORs each character with key ^ mask, where the mask cycles with period 7 by position. For
	 * example, position 8 gives 8 % 7 = 1, so the mask is 31, and with key 50 each character is
	 * XORed with 45. Applying the same key again restores the input.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 17;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 43;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
			++index;
		} while (index < chars.length);

		// Interning means equal results share one String instance.
		return new String(chars).intern();
	}
}

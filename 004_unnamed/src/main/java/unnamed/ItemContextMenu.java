/*
 * Builds the context-menu entries for one selected item inside an editor host, and refreshes that
 * host when a background task tied to the item finishes, fails or is cancelled. getMenuEntries
 * first asks the host context for an items provider through AttributeResolver and returns its list
 * if one is found. Otherwise it builds entries for the item and for its partner from
 * Defaults2.findPartner, then an edit action. When Feature.PLATINE_DETECTION is enabled it adds
 * report, bulk-edit, preset and isolate entries, and otherwise a single status entry. Labels,
 * icons and keys all come from a static string table filled once at class load.
 */
package unnamed;

import annotations.Bindable;

import java.util.ArrayList;
import java.util.List;

@Bindable
public class ItemContextMenu implements TaskEventListener, MenuProvider2, ArrayEvaluator, Evaluator, TreeElement
{
	/**
	 * Returned as the empty value by fetchPropertyText and evaluate when there is nothing to read,
	 * and compared against preset names in addSelectionItems.
	 */
	private static final String emptyText = "";

	private EditorHost host;
	/**
	 * May be null; the lookup, evaluation and menu methods check it and then return null, an empty
	 * value or an empty list.
	 */
	private BaseSelection item;

	public EditorHost getHost()
	{
		return host;
	}

	public BaseSelection getItem()
	{
		return item;
	}

	public boolean isAvailable()
	{
		return true;
	}

	/**
	 * Resolves the key through AttributeResolver.resolve against the item, unlike fetchProperty,
	 * which reads the raw attribute map.
	 */
	@Bindable
	public Object lookupProperty(String key)
	{
		if (item == null)
			return null;

		return AttributeResolver.resolve(key, item);
	}

	/**
	 * A missing value becomes a new empty string, so callers get text rather than null.
	 */
	public Object getPropertyText(final String text)
	{
		final Object value = lookupProperty(text);
		if (value == null)
			return new String("");

		return value.toString();
	}

	/**
	 * Null when the item or its attribute map is absent; otherwise whatever the map holds for the
	 * key.
	 */
	public Object fetchProperty(final String key)
	{
		if (item == null)
			return null;

		if (item.getAttributes() == null)
			return null;

		return item.getAttributes().get(key);
	}

	/**
	 * Same lookup as fetchProperty, but returns emptyText instead of null when the item or its map
	 * is absent.
	 */
	public String fetchPropertyText(final String key)
	{
		if (item == null)
			return emptyText;

		if (item.getAttributes() == null)
			return emptyText;

		return item.getAttributes().get(key);
	}

	public ItemContextMenu(final EditorHost host2, final BaseSelection item) {
		super();
		this.host = host2;
		this.item = item;
	}

	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context)
	{
		// True only when MainToolBar2.getLevel() is 0; used only to choose the isolate label.
		boolean level = (MainToolBar2.getLevel() == 0);
		String[] strings = ItemContextMenu.strings;

		// entries supplied by the host context take precedence
		final AttributeResolver resolver = new AttributeResolver(strings[24], this.host.getContext());
		// If strings[24] resolves on the host context and strings[25] resolves on that value for
		// this click, the invoked result is returned unchanged and none of the entries below are
		// built.
		if (resolver.lookup(this.host.getContext()) != null) {
			final Object value = resolver.getValue();
			if (value != null) {
				final AttributeResolver itemsResolver = new AttributeResolver(strings[25], value);
				if (itemsResolver.lookupWithContext(value, context) != null) {
					List<MenuEntry> collectedEntries = (List<MenuEntry>) itemsResolver.invoke(context.withProvider(this));
					return collectedEntries;
				}
			}
		}

		// The null-item check comes after the host-provider check, so host-supplied entries still
		// appear when there is no item.
		List<MenuEntry> items = new ArrayList<MenuEntry>();
		if (item == null)
			return items;

		// May be null, in which case the whole partner section and its separator are skipped.
		BaseSelection item2 = Defaults2.findPartner(item);
		final AppContext4 host = item.getAppContext();
		final WalkView wv = host.getWalkView();
		
		// region 1
		ActionEntry entry;
		
		String label = strings[2];
		String iconName = strings[15];
		final PropertyBag bag = new PropertyBag();
		bag.put(strings[23], item);
		// This host is the item's AppContext4, which shadows the EditorHost field, so show runs on
		// the item's own context.
		final Runnable runnable = () -> host.show(item, null, false, GraphicsSettings.DEFAULT);
		entry = new ActionEntry(new Messages(label), iconName, runnable);

		items.add(entry);
		// Appends to the same list, so these command entries follow the first show action.
		DistanceFields.addCommandItem(this.item, false, items);

		// The show-in entry needs both an active context and a walk view; the separator is added
		// only in this branch.
		if (host.isActive() && wv != null)
		{
			label = strings[0];
			iconName = strings[20];
			final Runnable runnable2 = () -> host.showIn(item, wv, null);
			entry = new ActionEntry(new Messages(label), iconName, runnable2);
			items.add(entry);
			
			items.add(new MenuSeparator());
		}

		// endregion

		if (item2 != null) {
			// region 2
			label = strings[10];
			iconName = emptyText;
			// Selecting the partner goes through the AppContext3 singleton rather than the item's
			// context.
			final Runnable runnable3 = () -> AppContext3.getInstance().select(item2);
			entry = new ActionEntry(new Messages(label, item2.getDisplayName()), iconName, runnable3);
			items.add(entry);

			label = strings[4];
			iconName = strings[18];
			final PropertyBag bag2 = new PropertyBag();
			bag2.put(strings[21], item2);
			final Runnable runnable4 = () -> host.show(item2, null, false, GraphicsSettings.DEFAULT);
			entry = new ActionEntry(new Messages(label, item2.getDisplayName()), iconName, runnable4);

			items.add(entry);
			
			DistanceFields.addCommandItem(item2, false, items);
			
			if (host.isActive() && wv != null)
			{
				label = strings[31];
				iconName = strings[30];
				final Runnable runnable5 = () -> host.showIn(item2, wv, null);
				entry = new ActionEntry(new Messages(label, item2.getDisplayName()), iconName, runnable5);
				items.add(entry);
			}

			// endregion
			items.add(new MenuSeparator());
		}

		// region 3
		if( item.isEditable() ) {
			label = strings[17];
			iconName = strings[16];
			final Runnable runnable8 = () -> item.runAction();
			entry = new ActionEntry(new Messages(label), iconName, runnable8);
			items.add(entry);
			
			items.add(new MenuSeparator());
		}
		// endregion

		if (Feature.PLATINE_DETECTION.isEnabled()) {

			//region SELECTION MENU
			label = strings[14];
			final Messages label2 = new Messages(label);
			// The report is built and prepared only when the entry is clicked, not while the menu
			// is built.
			final Runnable runnable9 = () ->
			{
				final DocumentReport report = new DocumentReport(item);
				report.prepare();
				AppContext3.getInstance().open(report, null);
			};
			final ActionEntry entry2 = new ActionEntry(label2, null, runnable9);

			items.add(entry2);

			// One-element list so the bulk editAll path can be reused for this single item.
			final List<BaseSelection> items1 = new ArrayList<BaseSelection>();
			items1.add(item);

			label = strings[26];
			iconName = strings[5];

			final ActionEntry entry3 = new ActionEntry(new Messages(label), iconName,
					() ->
			{
				this.host.getEditor().editAll(items1);
			});
			// Enabled state is fixed at build time by isAllowed((byte) 2); the edit and preset
			// entries use the same check.
			entry3.setEnabled(item.isAllowed((byte) 2));
			items.add(entry3);


			if (item.isEditable()) {

				label = strings[9];
				iconName = strings[11];
				final ActionEntry entry4 = new ActionEntry(new Messages(
						label), iconName,
						() ->
						{

							this.host.getEditor().edit(
									item);

						});
				entry4.setEnabled(item
						.isAllowed((byte) 2));

				items.add(entry4);

			}

			items.add(new MenuSeparator());

			//endregion
			addSelectionItems(items);

			items.add(new MenuSeparator());

			// region ISOLATE

			// the state is taken when the menu is built and toggled from that value
			final boolean isolated = item.isIsolated();
			// Isolated at level 0 gives strings[8]; every other case gives strings[27]. For
			// example, an isolated item with getLevel() at 3 shows strings[27].
			if( isolated ) {

				label = strings[8];
				if (!level)
					label = strings[27];
			} else {
				label = strings[27];
			}

			final Messages label3 = new Messages(label);
			final Runnable runnable10 = () ->
			{
				// Negates the value captured at build time, so a click toggles relative to the
				// state the menu was shown with.
				item.setIsolated(!isolated,true);
			};

			entry = new ActionEntry(label3, null, runnable10);
			items.add(entry);
			// endregion ISOLATE
		}
		else {
			// Without the feature only the status entry is offered, and even that may add nothing.
			addStatusItem(items);
		}

		return items;

	}

	/**
	 * Adds nothing when there is no item or its preset is empty; otherwise adds one entry labelled
	 * strings[12] plus the trimmed preset, with a null action.
	 */
	private void addStatusItem(List<MenuEntry> items) {
		if (item == null)
			return;

		if (CollectionUtils.isEmpty(item.getPreset()))
			return;

		final String selectionName = item.getPreset().trim();
		ActionEntry statusEntry = new ActionEntry(new Messages(strings[12] + selectionName), true,
				strings[7],
				null);
		items.add(statusEntry);
	}

	/**
	 * Adds one entry per name in BaseSelection.presets, or none when that array is null.
	 */
	private void addSelectionItems(List<MenuEntry> items) {
		final int level = MainToolBar2.getLevel();
		final String[] presets = BaseSelection.presets;
		if (presets == null)
			return;

		for (String selectionName : presets)
		{
			// Empty names are skipped at level 0 and shown at any other level.
			if (!selectionName.equals(emptyText) || level != 0)
			{
				String strings[] = ItemContextMenu.strings;
				boolean selected = false;

				selectionName = selectionName.trim();
				final String my = strings[6] + selectionName;

				String label = my;
				final Messages label2 = new Messages(label);

				String iconName = strings[19];
				String text2 = label2.toString();

				// Compares the full label text (strings[6] plus the trimmed name) with the stored
				// preset. A match gets the strings[22] icon, but an empty name stays unselected
				// even when it matches.
				if (text2.equals(item.getPreset()))
				{
					Log.logger.debug(strings[29], item.getPreset());

					if (!selectionName.equals(emptyText))
					{
						selected = true;
						iconName = strings[22];
					}
				}

				final ActionEntry entry = new ActionEntry(label2, selected,
						iconName, () -> item.setPreset(label2.toString()));

				entry.setEnabled(item.isAllowed((byte) 2));
				items.add(entry);
			}
		}
	}

	/**
	 * Refreshes the host only when the task found under strings[1] carries this exact item
	 * instance under strings[13]; a missing task or property bag ends silently.
	 */
	@Override
	public void onDone(final JobEvent event) {
		final BackgroundTask2 task = (BackgroundTask2) event.getProperties().get(strings[1]);
		if (task == null) {
			return;
		}

		final PropertyBag properties = task.getProperties();
		if (properties == null) {
			return;
		}

		if ((BaseSelection) properties.get(strings[13]) != this.item) {
			return;
		}

		host.refresh(this.item);
	}

	@Override
	public void onError(final JobEvent event) {
		// Same pattern as onDone, but reads the task under strings[28] and the item under
		// strings[3].
		final BackgroundTask2 task = (BackgroundTask2) event.getProperties().get(strings[28]);
		if (task == null) {
			return;
		}

		final PropertyBag properties = task.getProperties();
		if (properties == null) {
			return;
		}

		if ((BaseSelection) properties.get(strings[3]) != this.item) {
			return;
		}

		host.refresh(this.item);
	}

	/**
	 * Uses the same keys as onDone.
	 */
	@Override
	public void onCancel(final JobEvent event) {
		final BackgroundTask2 task = (BackgroundTask2) event.getProperties().get(strings[1]);
		if (task == null) {
			return;
		}

		final PropertyBag properties = task.getProperties();
		if (properties == null) {
			return;
		}

		if ((BaseSelection) properties.get(strings[13]) != this.item) {
			return;
		}

		host.refresh(this.item);
	}

	/**
	 * Pause, init, resume and start events are ignored; only done, error and cancel trigger a
	 * refresh.
	 */
	@Override
	public void onPause(JobEvent event)
	{

	}

	@Override
	public void onInit(JobEvent event)
	{

	}

	@Override
	public void onResume(JobEvent event)
	{

	}

	@Override
	public void onStart(JobEvent event)
	{

	}

	/**
	 * Delegates to the item with the same arguments, or returns emptyText when there is no item.
	 */
	@Override
	public Object evaluate(String expr, String... args)
	{
		if (item == null)
			return emptyText;

		return item.evaluate(expr, args);
	}

	/**
	 * A BaseSelection argument is equal only when it is the very same item instance; other objects
	 * fall back to Object identity.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof BaseSelection)
			return (item == (BaseSelection) obj) ? true : false;

		return super.equals(obj);
	}

	//region Encoded strings

	private static final String[] strings;

	static {
		// Holds 32 slots, indexed by getMenuEntries, the preset helpers and the job event
		// handlers.
		String[] decoded = new String[32];
		int count = 0;
		// two packed blocks of length-prefixed segments, each block with its own salt
		String packed = "";
		int packedLength = packed.length();
		// Length of the first segment only; each later length is read from the packed character
		// that follows a segment.
		int segmentLength = 38;
		int at = -1;
		int salt = 2;
		boolean lastBlock = false;
		while (true) {
			at++;
			char[] chars = packed.substring(at, at + segmentLength).toCharArray();
			int i = 0;
			do {
				int xorKey;
				// Position mod 7 picks one of seven constants, which is XORed with the block salt
				// before being applied. For example, i = 9 gives 9 % 7 = 2, so key 77, and with
				// salt 2 the combined key is 77 ^ 2 = 79.
				switch (i % 7) {
					case 0:
						xorKey = 125;
						break;
					case 1:
						xorKey = 80;
						break;
					case 2:
						xorKey = 77;
						break;
					case 3:
						xorKey = 64;
						break;
					case 4:
						xorKey = 96;
						break;
					case 5:
						xorKey = 62;
						break;
					default:
						xorKey = 19;
						break;
				}
				chars[i] = (char) (chars[i] ^ (salt ^ xorKey));
				i++;
			} while (i < chars.length);
			// Interned so equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			// Moves to the length character; the next pass's at++ then steps past it to the
			// segment start.
			at += segmentLength;
			if (at < packedLength) {
				segmentLength = packed.charAt(at);
				continue;
			}
			// After the second block the loop ends. Otherwise it switches to the second block with
			// its own length and salt, and resets at to -1 so that at++ starts at 0.
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 31;
			at = -1;
			salt = 86;
		}
		strings = decoded;
	}

	//endregion

}

/*
 * Builds the export, share, lock and pivot items that a document view offers, on top of the items
 * that BaseActionProvider supplies. A static block runs once when the class loads and fills the
 * string table str, two shared AtomicBoolean flags and one button definition, which the item
 * builders then read. Each create method first checks whether the context Component is a Document.
 * It then builds ButtonFactory and ActionEntry objects whose EnableState follows the document's
 * read-only, locked, archived or shareable state, and appends ActionGroup entries to the list it
 * returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ExportShareActions extends BaseActionProvider {

	static ResourceLocator locator;

	private static AtomicBoolean exportFlag;
	private static AtomicBoolean shareFlag;
	/**
	 * Definition for a plain button that is DISABLED for read-only documents; a click hands off to
	 * the Controller singleton and reports success.
	 */
	private static final ActionDefinition<Document, ButtonFactory> definition;
	/**
	 * Caption and log strings looked up by fixed index; the static block fills this table before
	 * it sets any other static field.
	 */
	private static final String[] str;

	// Decodes the string table, then sets up the flags and the button definition
	static {
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '!';
		int offset = -1;
		outer:
		while (true) {
			int key = 97;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					// The mask repeats every seven characters, so character 9 gets the same mask
					// as character 2, and each character is XORed with key ^ mask.
					switch (index % 7) {
						case 0:
							mask = 37;
							break;
						case 1:
							mask = 13;
							break;
						case 2:
							mask = 107;
							break;
						case 3:
							mask = 54;
							break;
						case 4:
							mask = 66;
							break;
						case 5:
							mask = 25;
							break;
						default:
							mask = 17;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);
				String value = new String(chars).intern();
				// mode is -1 only for the first chunk of a pass; after that, each stored chunk is
				// followed by a character that gives the next chunk's length.
				switch (mode) {
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0016';
						offset = -1;
						break;
				}
				key = 17;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				mode = 0;
			}
		}
		str = decoded;
		exportFlag = new AtomicBoolean(true);
		shareFlag = new AtomicBoolean(true);
		// The factory marks read-only documents READ_ONLY while the enable function maps them to
		// DISABLED; both give ENABLED otherwise.
		definition = ActionDefinition.create(ControlType.BUTTON, ExportShareActions.str[13],
				d -> new ButtonFactory(new Messages(ExportShareActions.str[7]), (Messages) null, (String) null,
						Integer.valueOf(32), d.isReadOnly() ? EnableState.READ_ONLY : EnableState.ENABLED,
						Boolean.TRUE, JButton.class),
				(d, button) -> {
					// handle() takes no arguments, so the click does not use the document or the
					// button it is passed.
					Controller.getInstance().handle();
					return true;
				}, d -> d.isReadOnly() ? EnableState.DISABLED : EnableState.ENABLED);
	}
	
	@Override
	public List<ActionItem> createItems(Component context, EnableState g, EnableState h, 
			EnableState f, EnableState i) {

		List<ActionItem> items = super.createItems(context, g, h, f, i);
		
		// A context that is not a Document gets only the superclass items, with no export or share
		// group.
		if (!((context instanceof Document))) {
			return items;
		}

		Document d = (Document) context;
		
		FeatureFlags b = null;

 		ChoiceGroupInfo b0 = UiStyles.createHintSpec();

		// The export button carries a GeneratingAction bound to this provider and the document;
		// the share button comes from createShareButton, so its enable state tracks canShare.
		GeneratingAction a = new GeneratingAction(this, "", d);
		Messages fd = new Messages(ExportShareActions.str[1]);
		ButtonFactory f0 = new ButtonFactory(fd, Messages.EMPTY, 
			(String) null, (String) null, Integer.valueOf(32), 
			EnableState.ENABLED, Boolean.TRUE, JButton.class, (Cursor) null, (String) null, a);
		
		Messages fd2 = new Messages(ExportShareActions.str[14]);
		ButtonFactory button = createShareButton(d);
		
		ActionEntry item1 = new ActionEntry(fd, ActionKind.EXPORT, context, f0, b);
		
		ActionEntry item2 = new ActionEntry(fd2, ActionKind.SHARE, context, button, b);

		// The group holds defaultItem, then export, then share, in that order.
		ActionGroup group = new ActionGroup(null, 0, b0, defaultItem, item1, item2);
		
		items.add(group);

		return items;
	}

	@Override
	public List<ActionItem> createGroups(Component context) {

		// The result stays empty for contexts that are not Documents, so unlike createItems those
		// contexts get no superclass groups either.
		List<ActionItem> groups = new ArrayList<>();
		
		if (!((context instanceof Document))) {
			return groups;
		}

		Document d = (Document) context;
	
		groups.addAll(super.createGroups(context));
		
		addExportGroup(context, groups, d);
		
		return groups;
	}
	
	private void addExportGroup(Component context, List<ActionItem> groups, Document d)
	{
		// A document that cannot export gets no list-assembly group at all.
		if (!d.canExport())
			return;

		ChoiceGroupInfo b0 = new ChoiceGroupInfo();

		List<PropertyKey> cols = collectColumns(d);

		Messages summaryTitle = new Messages(str[0]);
		ListAssemblyAction action = new ListAssemblyAction(summaryTitle, ActionKind.LIST_ASSEMBLY, context, cols, b0);
		ActionGroup group = new ActionGroup(summaryTitle, new ActionItem[] { action });
        
        groups.add(group.withFlag(shareFlag));
	}
	
	private List<PropertyKey> collectColumns(Document d)
	{
		// The columns are name, diameter and length, then every config property not hidden from
		// editing, then the sublist columns found in the attribute registry, in that order.
		List<PropertyKey> cols = new ArrayList<>(Arrays.asList(Attr.NAME, ColumnType.DIAMETER, ColumnType.LENGTH));
		ConfigProperty.streamAll()
				.forEach(g -> {
					if (g.getEditVisibility() != EditVisibility.HIDE)
						cols.add(g);
				});
		addSublistColumns(d, cols);

		return cols;
	}
	
	/**
	 * Returns false without adding anything when d is null or the registry is unavailable;
	 * otherwise it returns what gy.collect reports after running the callback over the document.
	 */
	private boolean addSublistColumns(Document d, final List<PropertyKey> cols)
	{
		AttributeRegistry gy = AttributeRegistry.getInstance();
		if (d == null || !gy.isAvailable())
			return false;

		Consumer<ElementCallback> fn = (x) -> {

			// Every element is cast to GroupNode, but only elements whose info is SUBLIST_COLUMN
			// are used.
			GroupNode rec = (GroupNode) x;
			if (rec.getInfo() != RowKind.SUBLIST_COLUMN)
				return;
			List<Term> ways = rec.getEntries();
			// A sublist row with no entries is logged with the document title and skipped, so
			// get(0) below never runs on an empty list.
			if (CollectionUtils.isEmpty(ways)) {
				Log.logger.error(str[8] + d.getTitle());
				return;
			}

			// Only the first entry's label names the column, and a name that find cannot resolve
			// is skipped silently.
			String colname = ways.get(0).label();
			PropertyKey col = gy.find(colname, d);

			if (col == null)
				return;
			
			cols.add(col);
			Log.logger.debug(str[2] + col.name());
		};

		// This debug line is written only when the registry holds more than one entry.
		if (gy.size() > 1)
			Log.logger.debug(str[11] + d.getTitle());
		return gy.collect(fn, d);
	}

	public static ButtonFactory createShareButton(Document d)
	{
		// The note is empty when sharing is allowed; otherwise it carries the Sharing feature
		// label beside a DISABLED button.
		String note = d.canShare() ? "" : Feature.Sharing.getLabel();
		Messages fd2 = new Messages(null, note);
		SharingAction a2 = new SharingAction("", d);
		EnableState level = d.canShare() ? EnableState.ENABLED : EnableState.DISABLED;
		
		ButtonFactory button = new ButtonFactory(new Messages(ExportShareActions.str[6]), 
				fd2, ExportShareActions.str[9], Integer.valueOf(15),
				level, Boolean.TRUE, JButton.class);
		button.setAction(a2);
		return button;
	}
	
	/**
	 * Logs and returns on a null source; otherwise it opens a FileDeleter window on the
	 * application frame and logs any exception instead of throwing it.
	 */
	public static void showExportDialog(DataSource predef)
	{
		if (predef == null) {
			Log.logger.error(str[17]);
			return;
		}
		
		Log.logger.info(str[4] + predef.getName() + "");
		try {
			new FileDeleter(AppContext.getInstance().getFrame(), predef).setVisible(true);
		}
		catch (Exception e)
		{
			Log.logger.error(str[5] + Log.toText(e));
		}
	}
	
	@Override
	public List<ActionItem> createDefaultItems(Component context) {
				
		EnableState level = EnableState.READ_ONLY;
		if (context instanceof Document) {
			Document doc = (Document) context;
			// A locked or archived document disables the last state, and a context that is not a
			// Document keeps READ_ONLY.
			level = doc.isLocked() || doc.isArchived() ? EnableState.DISABLED : EnableState.ENABLED;		
		}

		// Three of the states switch to DISABLED whenever any ToolMode is active, and each state
		// runs its own anyMatch call.
		List<ActionItem> items = createFullItems(context, EnableState.ENABLED, EnableState.ENABLED, 
				ToolMode.anyMatch(ToolMode::isActive) ? EnableState.DISABLED : EnableState.ENABLED, 
				ToolMode.anyMatch(ToolMode::isActive) ? EnableState.DISABLED : EnableState.ENABLED,
				EnableState.ENABLED,
				ToolMode.anyMatch(ToolMode::isActive) ? EnableState.DISABLED : EnableState.ENABLED,
				EnableState.ENABLED,
				level);

		// The extra ID panel is appended only when FeatureFlags2 reports enabled.
		if (FeatureFlags2.isEnabled()) {
			ActionPanel item1 = new ActionPanel(new Messages(ExportShareActions.str[16]), Attr.ID, 
					context, UiStyles.createDefaultLabelSpec());
			items.add(item1);
		}
		
		return items;
	}
	
	@Override
	public ActionPanel createItem(Component context, EnableState level) {
		
		return createLockItem(context, level);
	}

	public ActionPanel createLockItem(Component component, EnableState level) {
		
		Action action = null;
		// The two captions give the toggle its choice values, and the tooltip reflects whether the
		// document is locked; it stays empty for components that are not Documents.
		String[] captions = { str[12], str[3] };
		List<Integer> values = ButtonFactory.buildChoices(captions);

		Messages fd = Messages.EMPTY;
		if (component instanceof Document)
			fd = ((Document) component).isLocked() ? new Messages(str[10]) : new Messages(ExportShareActions.str[19]);

		ButtonFactory button1 = new ButtonFactory(Messages.EMPTY, fd, null,
				values, Integer.valueOf(ICON_SIZE), level, Boolean.FALSE, JToggleButton.class, null, null, action);

		ActionEntry item = new ActionEntry(fd, ActionKind.LOCK, component, button1, featureFlags);

		return item;
	}

	@Override
	public List<ActionItem> createHiddenItems(Component context) {
		

		// An archived document gets READ_ONLY and every other context gets ENABLED, while the
		// first state passed on is always HIDDEN.
		EnableState level = (context instanceof Document) ? (((Document) context).isArchived() ? EnableState.READ_ONLY : EnableState.ENABLED)
				: EnableState.ENABLED;
		
		// This calls the createItems override in this class, so document contexts still receive
		// the export and share group.
		return createItems(context, EnableState.HIDDEN, level, EnableState.ENABLED, level);	
	}

	@Override
	public ActionItem createDefault(EnableState a, EnableState b, Component context) {
		
		// Ignores both states and the context, and returns the inherited defaultItem.
		return defaultItem;
	}
	
	@Override
	protected void addPivotItems(Component context, List<ActionItem> items) {

		// Callers must pass a DataSource, because this cast is unchecked.
		DataSource ds = (DataSource) context;
		
		if (ds.hasPivots()) {
			ActionItem[] items1 = {		
				new ActionPanel(new Messages(ExportShareActions.str[15]), ActionKind.PIVOTS_DRAWN, context),
				new ActionEntry(Messages.EMPTY, PivotActions.PIVOTS, ds, PivotActions.PIVOTS.createButton(ds), null), 
			};
			
			ActionGroup group_P = new ActionGroup(new Messages(ExportShareActions.str[18]), 0, items1);
			// The pivot group is tagged with exportFlag and added only when the source has pivots.
			items.add(group_P.withFlag(exportFlag));
		}
		
		// The sharing items are appended before the superclass adds its pivot items, so they come
		// first in the list.
		addSharingItems(context, items);
		
		super.addPivotItems(context, items);
	}
	
	private void addSharingItems(Component context, List<ActionItem> items) {
		
		if (!(context instanceof Document))
			return;
		
		Document doc = (Document) context;
		
		// The entry uses the static definition, so its button and enable state come from the
		// lambdas set in the static block.
		ActionEntry item2 = new ActionEntry(null, definition, context, definition.createButton(doc), 
				null);
		
		items.add(item2);
	}
}

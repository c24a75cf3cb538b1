/*
 * Builds the context menu for one tree item shown by a host, and answers expression, metadata and
 * text lookups against that item. getItems first asks a function hook for a replacement list and
 * returns it when the hook matches. Otherwise it assembles open, side-panel, paired-entry, group
 * and feature-gated entries. The task event handlers refresh the host only when an event's stored
 * item is this same instance. Every menu string comes from the static labels table, which the
 * static initializer fills before any instance exists.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized public class ItemMenu implements HostedItem, ClickHandler, Invoker, ValueInvoker, TreeElement {
	
	public Host2 getHost() {
		return host;
	}
	
	public TreeItem getItem() {
		return item;
	}
	
	public boolean isAvailable() {
		return true;
	}
	
	@Localized
	public Object resolve(final String texp) {
		// With no item there is nothing to evaluate against, so null is returned and callers see
		// the same result as an unresolved expression.
		if (item == null) return null;
		return Evaluator.evaluate(texp, item);
	}
	
	/**
	 * Turns a null result into a fresh empty string and any other result into its toString form,
	 * so callers always get text.
	 */
	public Object resolveOrEmpty(final String texp) {
		final Object result = resolve(texp);
		if (result == null) {
			return new String("");
		}
		return result.toString();
	}
	
	public Object lookupMeta(final String property) {
		if (item == null) return null;
		return item.getValue(property);
	}
	
	public String lookupText(final String label) {
		// Unlike lookupMeta, which gives null here, a missing item yields an empty string.
		if (item == null) return "";
		return item.formatText(label);
	}
	
	private Host2 host;
	
	private TreeItem item;
	
	public ItemMenu(final Host2 host, final TreeItem item) {
		this.host = host;
		this.item = item;
	}
	
	/**
	 * Returns either the hook's list or a freshly built list; with a null item the built list is
	 * empty.
	 */
	@Override
	public List<Item> getItems(final MenuRequest mq) {
		
		final Settings4[] state = Platform2.getItems();
		
		final FunctionHook hook = new FunctionHook(labels[25], host.getContext());
		
		// The replacement list is used only when check, result and matches are all non-null; any
		// null falls through to the built menu.
		if (hook.check(host.getContext()) != null) {
			
			final Object result = hook.result();
			
			if (result != null) {
				
				final FunctionHook replacement = new FunctionHook(labels[6], result);
				
				if (replacement.matches(result, mq) != null) {
					return (List) replacement.invoke(mq.withProvider(this));
				}
				
			}
			
		}
		
		// The null check comes after the hook, so a hook can still supply entries when there is no
		// item.
		final List<Item> menu = new ArrayList<Item>(); if (item == null) return menu;
		
		final TreeItem pair = Settings6.findPairedEntry(item);
		
		final AppContext3 context = AppContext3.getInstance();
		final SidePanel panel = context.getSidePanel();
		
		new SettingsStore().put(labels[17], item);
		
		menu.add(new ActionMenuItem(new Messages(labels[10]), labels[12], () -> {

			context.open(item, null, false, RenderSwitches.linkSwitch);
			
		}));
		
		Sorter.addSorted(item, false, menu);
		
		// Side-panel entries need both the flag and a non-null panel, since the action passes the
		// panel to open.
		if (context.hasSidePanel() && panel != null) {
			
			menu.add(new ActionMenuItem(new Messages(labels[23]), labels[31], () -> context.open(item, panel, null)));
			
			menu.add(new SeparatorMenuItem());
			
		}
		
		// The paired section is skipped entirely when no paired entry is found, including its
		// closing separator.
		if (pair != null) {
			
			menu.add(new ActionMenuItem(new Messages(labels[26], pair.getDisplayName()), "", () -> {

				SelectionManager.getHandler().select(pair);
				
			}));
			
			new SettingsStore().put(labels[5], pair);
			
			menu.add(new ActionMenuItem(new Messages(labels[8], pair.getDisplayName()), labels[14], () -> {

				context.open(pair, null, false, RenderSwitches.linkSwitch);
				
			}));
			
			Sorter.addSorted(pair, false, menu);
			
			if (context.hasSidePanel() && panel != null) {
				
				menu.add(new ActionMenuItem(new Messages(labels[21], pair.getDisplayName()), labels[24], () -> {

					context.open(pair, panel, null);
					
				}));
				
			}
			
			menu.add(new SeparatorMenuItem());
			
		}
		
		if (item.isGroup()) {
			
			menu.add(new ActionMenuItem(new Messages(labels[3]), labels[13], () -> {
					
					item.activate();
			}));
			
			menu.add(new SeparatorMenuItem());
		}
		
		// With the feature off, the menu gets at most a title entry instead of the queue, label
		// and edit entries.
		if (Feature.PLATINE_DETECTION.isEnabled()) {

			menu.add(new ActionMenuItem(new Messages(labels[22]), null, () -> {
				final Editor kp = new Editor(item); kp.open(); SelectionManager.getHandler().addEditor(kp, null);
			}));
			
			final List<TreeItem> list = new ArrayList<TreeItem>(); list.add(item);
			
			// The lambda captures a one-element list so addAll queues just this item; the check
			// mark mirrors flag 2.
			final ActionMenuItem sendToQueue = new ActionMenuItem(new Messages(labels[28]), labels[1], () -> {
							host.getActions().addAll(list);
			}); sendToQueue.setChecked(item.hasFlag((byte) 2));
			
			menu.add(sendToQueue);
			
			if (item.isGroup()) {
				
				final ActionMenuItem sendOnlyToQueue = new ActionMenuItem(new Messages(labels[18]), labels[16], () -> {
								host.getActions().add(item);
				}); sendOnlyToQueue.setChecked(item.hasFlag((byte) 2));
				
				menu.add(sendOnlyToQueue);
				
			}
			
			menu.add(new SeparatorMenuItem());
			
			addLabelEntries(menu); menu.add(new SeparatorMenuItem());
			
			// Captured once, so the action sets the inverse of the state the menu was built with,
			// even if the item changes later.
			final boolean editable = item.isEditable();
			
			// labels[7] is chosen only when the item is editable and Platform2.getItems() returned
			// null; every other case uses labels[29].
			menu.add(new ActionMenuItem(
					editable ? state == null ? new Messages(labels[7]) : new Messages(labels[29]) : new Messages(labels[29]), null, () -> item.setFlag(!editable, true)));
			
		} else addTitleEntry(menu);
		
		return menu;
	}
	
	private void addTitleEntry(final List<Item> menu) {
		// Nothing is added for a null item or empty text; the text is trimmed before it goes into
		// the entry.
		if (item == null || TextChecks.isEmpty(item.getText())) return;
		final String that = item.getText().trim();
		menu.add(new ActionMenuItem(new Messages(labels[27] + that), true, labels[2], null));
	}
	
	private void addLabelEntries(final List<Item> menu) {
		
		final Settings4[] state = Platform2.getItems();
		
		// This local array hides the static table, so the static one is reached as ItemMenu.labels
		// below.
		final String[] labels = TreeItem.sectionNames; if (labels == null) return;
		
		for (final String label : labels) {
			
			// An empty section name is skipped only when there are no platform items; otherwise it
			// still gets an entry.
			if (label.equals("") && state == null) continue;
			
			final String texp = label.trim(); final ActionMenuItem menuItem;
			
			final Messages output = new Messages(ItemMenu.labels[15] + texp); String icon = ItemMenu.labels[0]; boolean hit = false;
			// A hit needs the built message to equal the item's text and a non-blank section name;
			// only then does the icon change.
			if ((output.toString().equals(item.getText()))) { AppLog.verbose.debug(ItemMenu.labels[19], item.getText());  if (!texp.equals("")) { hit = true; icon = ItemMenu.labels[30]; } }
			menuItem = new ActionMenuItem(output, hit, icon, () -> {
				
				item.select(output.toString());
			});
			
			menuItem.setChecked(item.hasFlag((byte) 2));
			
			menu.add(menuItem);
			
		}
		
	}

	@Override
	public void onItemChanged(final TaskEvent ei) {
		// Only events whose worker properties hold this exact instance, compared by reference,
		// cause a refresh.
		final ReportingWorker result = (ReportingWorker) ei.getAttributes().get(labels[9]); if (result == null) return;
		final SettingsStore store = result.getProperties(); if (store == null) return;
		if (((TreeItem) store.get(labels[20])) != item) return;
		host.refresh(item);
	}
	
	@Override
	public void onItemRemoved(final TaskEvent ei) {
		final ReportingWorker result = (ReportingWorker) ei.getAttributes().get(labels[9]); if (result == null) return;
		final SettingsStore store = result.getProperties(); if (store == null) return;
		if (((TreeItem) store.get(labels[20])) != item) return;
		host.refresh(item);
	}
	
	@Override
	public void onItemSelected(final TaskEvent ei) {
		// Selection events are read with different attribute and property keys than change and
		// removal events.
		final ReportingWorker result = (ReportingWorker) ei.getAttributes().get(labels[11]); if (result == null) return;
		final SettingsStore store = result.getProperties(); if (store == null) return;
		if (((TreeItem) store.get(labels[4])) != item)
			return;
		host.refresh(item);
	}
	
	@Override
	public Object invoke(final String property, final String... parameters) {
		if (item == null) return "";
		return item.getProperty(property, parameters);
	}
	
	@Override
	public boolean equals(final Object other) {
		// A TreeItem argument counts as equal only when it is the wrapped item itself; any other
		// argument uses Object identity.
		if (other instanceof TreeItem) {
			if (item == (TreeItem) other) {
				return true;
			}
			return false;
		}
		return super.equals(other);
	}
	
	/**
	 * These events need no response from the menu.
	 */
	@Override
	public void onPlaybackPaused(final TaskEvent ei) {
	}
	
	@Override
	public void onSessionStart(final TaskEvent ei) {
	}
	
	@Override
	public void onSessionEnd(final TaskEvent ei) {
	}
	
	@Override
	public void onQueueChanged(final TaskEvent ei) {
	}
	
	private static final String[] labels;
	
	private static final String EMPTY = "";
	
	// Decodes the label table: each chunk is prefixed by its length and XOR-masked per block key.
	static {
		
		// Capacity 32 bounds the decoded entries; count is the next free slot.
		final String[] group = new String[32];
		
		int count = 0;
		String block = "";
		int blockLength = block.length();
		char size = '\u001C';
		int pos = -1;
		int key = 125;
		boolean lastBlock = false;
		
		while (true) {
			pos++;
			// The first chunk begins at index 0 because pos starts at -1 and is incremented first.
			final char[] chars = block.substring(pos, pos + size).toCharArray();
			int at = 0;
			do {
				final int mask;
				// The mask repeats every seven characters and is XORed with the current block key.
				switch (at % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 84;
						break;
				}
				chars[at] = (char) (chars[at] ^ (key ^ mask));
				at++;
			} while (at < chars.length);
			
			group[count++] = new String(chars).intern();
			
			// After each chunk, the char at the new position gives the next chunk's length; pos is
			// then incremented past it by the next iteration's pos++.
			if ((pos += size) < blockLength) {
				size = block.charAt(pos);
				continue;
			}
			
			if (lastBlock) break;
			
			// Once the first block is consumed, the loop switches to the second block with its own
			// key and first length; lastBlock stops the loop after that block.
			block = "";
			blockLength = block.length();
			size = '"';
			pos = -1;
			key = 15;
			lastBlock = true;
		}
		
		labels = group;
	}
	
}

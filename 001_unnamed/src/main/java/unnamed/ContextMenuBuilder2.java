/*
 * Builds the context-menu entries for the selected tools and their links, mostly entries that move
 * the selection under an AudioContent target. getItems reads the inherited items, elements and
 * links and the current context from AppContext5, then decides which sections to add. Each failed
 * check either skips a section or returns early. The move entries come from buildToggleActions:
 * one mode reparents through applyToItems, the other inserts into the target's contents through
 * isAllowed. Menu texts are built once into labels and read by fixed index.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class ContextMenuBuilder2 extends Container2 implements Lifecycle {

		/**
		 * Filled by the static initializer in chunk order, so each fixed index used below depends
		 * on that order. Indexes up to 9 are read.
		 */
		private static final String[] labels;

		static {
			// XOR key for the first encoded block; it is set to 28 before the second block is
			// read.
			int XstringLength = 59;
			String X = "";
			int AnXLength = X.length();
			int IObfuscation_currentIndex = -1;
			// Ten slots; decoding more than ten chunks in total would throw
			// ArrayIndexOutOfBoundsException.
			String[] stringTable = new String[10];
			int BslotForNewString = 0;
			// Length of the chunk about to be read. The first length is fixed here, and each later
			// one is the character that follows the previous chunk.
			char IntCharToInsert = '\u0016';
			int WOULD_LIKE_TO_HAVE_CALLED_IthAlgorithm = -1;
			while (true) {
				// Pre-increment, so the substring starts one past the current position, where the
				// chunk's characters begin.
				IObfuscation_currentIndex++;
				String theWordFromMinus1ToMinus21 = X.substring(IObfuscation_currentIndex, IObfuscation_currentIndex + IntCharToInsert);
				char[] a = theWordFromMinus1ToMinus21.toCharArray();
				int d = 0;
				// each character is XORed with the key and a mask cycling over seven values
				do {
					int mask;
					switch (d % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 36;
						break;
					}
					a[d] = (char) (a[d] ^ (XstringLength ^ mask));
					d++;
				} while (d < a.length);
				stringTable[(BslotForNewString++)] = new String(a).intern();
				// Skips past the chunk just decoded; if input remains, the character found there
				// gives the next chunk's length.
				if ((IObfuscation_currentIndex += IntCharToInsert) < AnXLength) {
					IntCharToInsert = X.charAt(IObfuscation_currentIndex);
					continue;
				}
				// The flag is -1 while the first block is read and 0 after the switch, so the loop
				// reads exactly two blocks.
				if (WOULD_LIKE_TO_HAVE_CALLED_IthAlgorithm == 0) {
					break;
				}
				// switch over to the second encoded block
				X = "";
				AnXLength = X.length();
				IntCharToInsert = '(';
				IObfuscation_currentIndex = -1;
				XstringLength = 28;
				WOULD_LIKE_TO_HAVE_CALLED_IthAlgorithm = 0;
			}
			labels = stringTable;
		}

		public ContextMenuBuilder2(List<ActiveTool> items) {
			super(items);
		}

		@Override
		public Collection<MenuEntry> getItems(ClickContext t) {
			List<MenuEntry> actions = new ArrayList<MenuEntry>();
			// Shared entries are added only when no item came from the recycle bin and no element
			// is locked.
			if (items.stream().allMatch(item -> item.getOriginId() != ChangeOrigin.RecycleBin.getId()) && elements.stream().allMatch(a -> !a.isLocked())) {
				ContextMenu.buildEntries(actions, this.elements, t, null);
			}

			if (this.isSimpleSelection()) {
				Messages fd = new Messages(labels[(8)]);
				actions.add(new ActionItem(fd, false, labels[(7)], () -> ComponentBuilder.open(this)));
				// The extra entry appears only when every element is an AudioContent; its action
				// walks items, gathering children and changes into local lists, and then opens the
				// builder.
				if (this.elements.stream().allMatch(element -> element instanceof AudioContent)) {
					fd = new Messages(labels[(2)]);
					actions.add(new ActionItem(fd, false, labels[(6)], () -> {
						ArrayList<Change> changes = new ArrayList<Change>();
						ArrayList<AudioContent> cls = new ArrayList<AudioContent>();
						for (ActiveTool item : this.items) {
							AudioContent n = (AudioContent) item;
							n.forEachChild(m -> cls.add(m));
							n.forEachChange(p -> changes.add(p));
						}
						ComponentBuilder.open(this);
					}));
				}
				// Closes the open-related block with a separator.
				actions.add(new Separator());
			}
			AudioContent li = AppContext5.getCurrent();
			// Any of these conditions ends the menu here, returning only the entries added so far:
			// an item with no parent or from the recycle bin; a current context that is read-only,
			// shared, restricted or lacking access level 4; or a locked element.
			if (items.stream().anyMatch(item -> item.getParent() == null || item.getOriginId() == ChangeOrigin.RecycleBin.getId()) || li.isReadOnly()
					|| li.isShared() || Layer.isRestricted(li) || !li.hasAccess(4) || this.elements.stream().anyMatch(a -> a.isLocked())) {
				return actions;
			}

			ActionGroup group = MenuBuilder3.createTextGroup(new Messages(labels[(4)]), labels[(3)]);
			group.setEntries(this.buildToggleActions(true));
			actions.add(group);

			// The second group uses insert actions and needs both an unlinked selection and a
			// simple one.
			if (isUnlinked() && isSimpleSelection()) {
				group = MenuBuilder3.createTextGroup(new Messages(labels[(5)]), labels[(3)]);
				group.setEntries(this.buildToggleActions(false));
				actions.add(group);
			}
			return actions;
		}

		/**
		 * False if any link's parent has a source. Also false if the current context is one of the
		 * items or lies below one, which is found by walking its parent chain up to null.
		 */
		private boolean isUnlinked() {
			for (Change link : links) {
				AudioContent vt = (AudioContent) link.getParent();
				if (vt.getSource() != null) {
					return false;
				}
			}
			for (ActiveTool item : items) {
				AudioContent obj = (AudioContent) item;
				AudioContent test = AppContext5.getCurrent();
				// the current target must not lie inside one of the items
				while (test != null) {
					if (test == obj) {
						return false;
					}
					test = test.getParent();
				}
			}
			return true;
		}

		/**
		 * With cargo true the entries reparent; with cargo false they insert through isAllowed.
		 * The first entry acts on whatever lies at the editor position when it runs. The second
		 * acts on the context captured now, and is left out when that context is itself a selected
		 * element.
		 */
		private List<MenuEntry> buildToggleActions(boolean cargo) {
			List<MenuEntry> toggleActions = new ArrayList<MenuEntry>();
			Runnable r = !cargo ? () -> SwingUtilities.invokeLater(() -> this.applyCurrentContext())
					: () -> this.applyCurrentSelection();
			
			ActionItem entry = new ActionItem(new Messages(labels[(0)]), true, labels[(1)], r);
			AudioContent current = AppContext5.getCurrent();
			toggleActions.add(entry);
			for (ActiveTool element : this.elements) {
				if (element instanceof AudioContent && ((AudioContent) element == current)) {
					return toggleActions;
				}
			}

			// current is captured while the menu is built, not when the entry is chosen.
			r = !cargo ? () -> this.isAllowed(current) : () -> this.applyToItems(current);

			entry = new ActionItem(new Messages(labels[(9)], current.getName()), false, labels[(3)], r);
			toggleActions.add(entry);
			return toggleActions;
		}

		private void applyCurrentSelection() {
			applyToItems(WindowUtils.findAt(Editor2.view, Editor2.position));
		}

		/**
		 * Does nothing when elements is null or empty or when src is null. Otherwise every item
		 * and every link gets src as its parent.
		 */
		private void applyToItems(AudioContent src) {
			if (this.elements == null || this.elements.size() == 0) {
				return;
			}
			if (src == null) {
				return;
			}
			items.forEach(item -> item.setParent(src));
			links.forEach(link -> link.setParent(src));
		}

		private void applyCurrentContext() {
			AudioContent current = WindowUtils.findAt(Editor2.view, Editor2.position);
			if (current == null) {
				return;
			}
			isAllowed(current);
		}

		/**
		 * Null gives false. Otherwise it returns the result of inserting links and items at the
		 * target's insert index with the flag true; the menu runnables discard that result.
		 */
		private boolean isAllowed(@ParamMemberTarget AudioContent target) {
			if (target == null) {
				return false;
			}
			return target.getContents().insert(links, items, target.getInsertIndex(), true);
		}

		/**
		 * An empty or null selection is not simple. Each Change must carry flag 4 and each
		 * AudioContent must be editable; other element types pass. Example: [Change with flag 4,
		 * non-editable AudioContent] fails at the second element.
		 */
		private boolean isSimpleSelection() {
			if (CollectionUtils.isEmpty(this.elements)) {
				return false;
			}
			for (ActiveTool element : this.elements) {
				if ((element instanceof Change && !((Change) element).hasFlag((byte) 4))
						|| (element instanceof AudioContent && !((AudioContent) element).isEditable())) {
					return false;
				}
			}
			return true;
		}
	}

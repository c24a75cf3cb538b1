/*
 * Shows the site structure as a tree table and keeps it in step with the application: most change,
 * model and selection callbacks call refreshTree, repaint or do nothing, while valueChanged pushes
 * the user's tree selection out to AppContext3. An adjusting flag inherited from BaseTree links
 * the two directions: valueChanged sets it around its outbound select call, and selectItem and
 * several handlers return early while it is set. Drag and drop moves one dragged item under the
 * folder of the node it lands on and then saves. The site model given to the constructor drives
 * enablement, because its change notifier calls updateEnabledState. The key and message strings
 * come from a static block that decodes them when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A tree for navigating the site structure.
 */
public class StructureTreePanel extends BaseTree implements Versioned, ChangeListener4, FilterListener, ActionListener, ModelChangeListener, ModelSupplier
{
	public static final boolean DEBUG = false;

	/**
	 * These are assigned only at the end of the static initializer, from entries of STRINGS, so
	 * they are not compile-time constants.
	 */
	public static final String STATE_KEY;
	public static final String PREFERENCE_KEY;
	public static final String[] TREE_ACTION_KEYS;
	public static final String[] TOOLTIP_KEYS;

	@NotNull
	private AppContext4 siteModel;
	/**
	 * Plain flag reported by isBusy; no other code in this class reads it.
	 */
	private boolean busy = false;

	@Override
	public void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	@Override
	public boolean isBusy()
	{
		return this.busy;
	}

	/** Encoded string constants, decoded when the class is loaded. */
	private static final String[] STRINGS;

	@Nullable
	public HtmlNodeView getModelRoot()
	{
		return siteModel.getRoot();
	}

	@NotNull
	public AppContext4 getSiteModel()
	{
		return siteModel;
	}

	/**
	 * Stores the site model shown in this tree.
	 *
	 * @param siteModel The site model of this tree; must not be null
	 */
	public StructureTreePanel(@NotNull AppContext4 siteModel, ClashTreeModel treeModel, PropertyBag initialState, boolean loadState,
			int style, PropertyBag viewOverrides, PropertyBag preferences, List<PropertyBag> toolActions, PropertyBag settings)
	{
		super(treeModel, initialState, loadState, style, viewOverrides, preferences, toolActions, settings);
		// STRINGS is already filled because the static initializer runs before any instance is
		// built, and a null model fails here with that message.
		this.siteModel = Objects.requireNonNull(siteModel, STRINGS[0]);
		// Each change the model reports reruns updateEnabledState, so the read-only status is
		// checked again after every change.
		siteModel.getChangeNotifier().addListener(() -> updateEnabledState());
	}

	@Override
	protected boolean canDropOn(DropTargetDropEvent evt, @NotNull TreePath path, @NotNull List<TableRow> transferRows)
	{
		// Exactly one row must be dragged; zero rows or several rows reject the drop outright.
		if(transferRows.size() != 1)
			{
				// Only a single row can be dropped
				evt.rejectDrop();
				return false;
			}

		TableRow newParent = transferRows.get(0);
		TableRow lastElement = (TableRow) path.getLastPathComponent();

		// Get the node being dropped on
		DataSourceTransferable lastComponent = (DataSourceTransferable) lastElement.getUserObject();

		// The target row is resolved through the structure tree by its source, and that node's
		// content is the folder that receives the dragged item.
		TreeNode3 root = getStructureModel().getStructureRoot();
		TreeNode3 dropOnto = root.lookup(lastComponent.getSource());

		// The single dragged row's source is the item being moved; both casts below require folder
		// types.
		TreeElement evaluable = ((DataSourceTransferable) newParent.getUserObject()).getSource();

		ItemParent parentFolder = (ItemParent) dropOnto.getContent().getNode();
		ItemParent folder = (ItemParent) evaluable;

		return performDrop(evt, folder, parentFolder);
	}

	protected boolean performDrop(DropTargetDropEvent evt, ItemParent folder, ItemParent parentFolder)
	{

		// When moveTo refuses, nothing is saved and the drop is reported as not accepted.
		if(!folder.moveTo(parentFolder))
			return false;

		else
			{
				// A successful move clears the adjusting flag and then calls save on the
				// AppContext3 singleton.
				setAdjusting(false);

				AppContext3.getInstance().save();
				return true;
			}
	}

	/**
	 * Collapses the node of a candidate and of its children and scrolls them into
	 * view.
	 *
	 * @param linkTarget The candidate to reveal.
	 */
	public void revealFolder(Candidate linkTarget)
	{
		ClashTreeModel model = getStructureModel();

		TableRow pathNode = model.findRow(linkTarget, null);

		// Descendants are handled first, depth-first, so the folder itself is collapsed and
		// scrolled to only after all of them.
		revealChildren(linkTarget);

		// A candidate with no row in the model is skipped, though its children were still visited
		// above.
		if(pathNode != null)
			{
				// Get the path from the root
				TreeTableNode[] children = model.getPathToRoot(pathNode);

				TreePath pathToNode = new TreePath(children);

				// Collapse the node and scroll it into view
				collapsePath(pathToNode);
				scrollPathToVisible(pathToNode);
				// After scrolling to the node, the view is scrolled again to column 0 of the
				// currently selected row, which may not be the node just revealed.
				scrollCellToVisible(getSelectedRow(), 0);
			}
	}

	/**
	 * Collapses the nodes of the child candidates and items of a candidate and
	 * scrolls them into view.
	 *
	 * @param layer The candidate whose children are revealed.
	 */
	public void revealChildren(Candidate layer)
	{
		// Null child or item collections are skipped, and each child recurses before its own row
		// is handled, so deeper nodes are collapsed first.
		if(layer.getChildren() != null)
			for(Candidate cand : layer.getChildren())
				{
					revealChildren(cand);

					ClashTreeModel model = getStructureModel();

					TableRow pathNode = model.findRow(cand, null);

					if(pathNode != null)
						{
							// Get the path from the root
							TreeTableNode[] children = model.getPathToRoot(pathNode);

							TreePath pathToNode = new TreePath(children);

							// Collapse the node and scroll it into view
							collapsePath(pathToNode);
							scrollPathToVisible(pathToNode);
							scrollCellToVisible(getSelectedRow(), 0);
						}
				}

		if(layer.getItems() != null)
			for(LocationTarget item : layer.getItems())
				{
					// Items are handled by revealItem, which does not recurse further.
					revealItem(item);
				}
	}

	public void revealItem(LocationTarget item)
	{
		ClashTreeModel model = getStructureModel();

		TableRow pathNode = model.findRow(item, null);

		// An item without a row in the model is ignored.
		if(pathNode != null)
			{
				// Get the path from the root
				TreeTableNode[] children = model.getPathToRoot(pathNode);

				TreePath pathToNode = new TreePath(children);

				// Collapse the node and scroll it into view
				collapsePath(pathToNode);
				scrollPathToVisible(pathToNode);
				scrollCellToVisible(getSelectedRow(), 0);
			}

	}

	@Override
	public void onStart(ChangeEvent5 e)
	{
	}

	@Override
	public void onStop(ChangeEvent5 e)
	{
	}

	@Override
	public void onPause(ChangeEvent5 e)
	{
	}

	@Override
	public void onResume(ChangeEvent5 e)
	{
	}

	@Override
	public void onProgress(ChangeEvent5 e)
	{
	}

	/**
	 * Adds the node of an item to the selection of this tree.
	 *
	 * @param selectItem the item that is to be selected.
	 */
	public void selectItem(LocationTarget selectItem)
	{
		// While adjusting, the call is ignored, so a selection made during valueChanged's outbound
		// select does not feed back into the tree.
		if(isAdjusting())
			return;

		if(selectItem == null)
			return;

		ClashTreeModel model = getStructureModel();
		TreeNode3 first = model.getStructureRoot();
		TreeNode3 item = first.lookup(selectItem);

		// With the touch-screen feature on, the lookup result is replaced by the node of the
		// item's parent, so the parent is selected instead.
		if(Feature.TOUCH_SCREEN.isEnabled())
			item = first.lookup(selectItem.getParent());

		if(item == null)
			return;

		// The row is found from the node's content rather than from the item itself, and it is
		// added to the selection without expanding.
		selectNode(model.findRow(item.getContent().getNode(), null), false);
	}

	/**
	 * Adds the row's path from the root to the current selection without clearing paths already
	 * selected; scroll only expands that path, and a null row, model or selection model makes this
	 * a no-op.
	 */
	private void selectNode(TableRow node, boolean scroll)
	{

		if(node == null)
			return;

		ClashTreeModel model = getStructureModel();
		TreeSelectionModel selectionModel = getTreeSelectionModel();

		if(model == null || selectionModel == null)
			return;

		TreeTableNode[] pathToRoot = model.getPathToRoot(node);
		TreePath selectionPath = new TreePath(pathToRoot);
		selectionModel.addSelectionPath(selectionPath);

		if(scroll)
			expandPath(selectionPath);
	}

	@Override
	public void onComplete(ChangeEvent5 e)
	{
		if(isAdjusting())
			return;

		// When not adjusting, completion is handled as a move, which refreshes the tree.
		onMove(e);
	}

	@Override
	public void onSkip(ChangeEvent5 e)
	{
		refreshTree();
	}

	@Override
	public void onOpen(ChangeEvent5 e)
	{
		refreshTree();
	}

	@Override
	public void onError(ChangeEvent5 e)
	{
		if(isAdjusting())
			return;
	}

	@Override
	public void onCopy(ChangeEvent5 e)
	{
		if(isAdjusting())
			return;

		// Layout is revalidated before the repaint so the painting uses the updated sizes.
		this.revalidate();
		this.repaint();
	}

	@Override
	public void onCancel(ChangeEvent5 e)
	{
		if(isAdjusting())
			return;

		this.revalidate();
		this.repaint();
	}

	@Override
	public void onRetry(ChangeEvent5 e)
	{
		if(isAdjusting())
			return;

		// Only a repaint happens here, with no layout pass.
		this.repaint();
	}

	@Override
	public void onClose(ChangeEvent5 e)
	{
	}

	@Override
	public void onMove(ChangeEvent5 e)
	{
		refreshTree();
	}

	@Override
	public void onSelect(ChangeEvent5 e)
	{
		refreshTree();
	}

	@Override
	public void onChange(ChangeEvent5 e)
	{
		refreshTree();
	}

	@Override
	public void onLoad(ChangeEvent5 e)
	{
	}

	@Override
	public void onSave(ChangeEvent5 e)
	{
	}

	@Override
	public void onDelete(ChangeEvent5 e)
	{
	}

	@Override
	public void onRename(ChangeEvent5 e)
	{
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{

		// An empty selection returns before the flag is touched.
		TreeElement item = getSelectedItem();
		if(item == null)
			return;

		// The flag brackets the select call so that handlers checking isAdjusting ignore what that
		// call triggers.
		setAdjusting(true);

		AppContext3.getInstance().select(item);

		setAdjusting(false);
	}

	@Override
	public void actionPerformed(ActionEvent act)
	{}

	@Override
	public void onOpen(ModelChangeEvent opened)
	{}

	@Override
	public void onClose(ModelChangeEvent closed)
	{}

	@Override
	public void onNodeAdded(ChangeEvent3 added)
	{
	}

	@Override
	public void onMessage(RefreshEvent refresh)
	{
		refreshTree();
	}

	@Override
	public void onNodeRemoved(ChangeEvent3 removed)
	{
	}

	@Override
	public void onNodeChanged(ChangeEvent3 changed)
	{
		// When a session is active, the selected candidate's entry in the model is updated before
		// refreshTree rebuilds the view.
		if(AppContext3.getActiveSession() != null)
			{
				Candidate node = AppContext3.getActiveSession().getSelection()
						.getSelectedCandidate();

				if(node != null)
					getStructureModel().updateCandidate(node);
			}

		refreshTree();
	}

	@Override
	public TreeNode3 createModel()
	{
		AppState state = AppState.getInstance();

		// Without an AppState instance there is no structure to show, and null is returned.
		if(state == null)
			return null;

		return state.getStructure(StructureType.SITE_STRUCTURE);
	}

	@Override
	protected TreeElement currentSelection()
	{

		LocationTarget l = AppContext3.getInstance().getLocationTarget();
		Candidate item = AppContext3.getInstance().getCandidate();

		// A selected candidate wins; the location target, possibly null, is returned only when no
		// candidate is selected.
		if(item != null)
			return item;

		return l;
	}

	@Override
	public void onCommand(ChangeEvent2 change)
	{
		try
		{
			switch(change.getType())
				{
				case GROUP_MODIFIED_LIGHT:

					// Only GROUP_MODIFIED_LIGHT is acted on, and not while adjusting; the repaint
					// is queued on the event dispatch thread rather than run inline.
					if(isAdjusting())
						return;

					SwingUtilities.invokeLater(this::repaint);
					break;

				default:
				}
		}
		catch(Exception ex)
		{
			// Failures are logged, a message and then the stack trace, and are not rethrown.
			Log.logger.error(STRINGS[4]);
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	@Override
	public void routeEvent(SelectionEvent changed)
	{
		SelectionEventType type = changed.getType();

		switch(type)
			{
			case SELECTION_CHANGED:
				// A null index list and key are passed, so the index filter in updateTreeItems is
				// skipped.
				updateTreeItems(changed, this, null, null);
				break;
			default:
				break;
			}
	}

	/**
	 * It is static and takes the tree as a parameter, so it works for any BaseTree, and it returns
	 * early when the tree or the event is null. The list passed to updateRows stays null when both
	 * the selected and deselected collections are empty.
	 */
	public static void updateTreeItems(SelectionEvent changed, BaseTree tree, List<Integer> AllowedIndexes, String key)
	{
		if(tree == null || changed == null)
			return;

		Collection<SceneEntity> removed = changed.getDeselected();
		Collection<SceneEntity> created = changed.getSelected();

		ArrayList<TableRow> updateItems = null;

		if(!CollectionUtils.isEmpty(created))
			{

				if(updateItems == null)
					updateItems = new ArrayList<TableRow>();

				for(SceneEntity addedTarget : created)
					{
						// no rows are collected for added targets
					}
			}

		if(!CollectionUtils.isEmpty(removed))
			{
				if(updateItems == null)
					updateItems = new ArrayList<TableRow>();

				// Deselected entries are considered only when an index list is given, and then
				// only CacheEntry objects whose index is in that list.
				if(!CollectionUtils.isEmpty(AllowedIndexes))
					for(SceneEntity target : removed)
						if(target instanceof CacheEntry entry && AllowedIndexes.contains(entry.getIndex()))
							{
								// no rows are collected for removed targets
							}
			}

		tree.updateRows(updateItems, key);
	}

	public void updateEnabledState()
	{
		// A read-only model disables the tree; otherwise the component and then the tree are
		// enabled.
		if(siteModel.isReadOnly())
			{
				disableTree();
			}
		else
			{
				setEnabled(true);
				enableTree();
			}
	}

	/**
	 * Fills STRINGS from a ten-slot array and then derives the public key constants from it; this
	 * must finish before any constructor runs, since the constructor reads STRINGS[0].
	 */
	static
	{
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first segment's length is this char's code, and each later length is the character
		// that follows a segment.
		int segmentLength = ' ';
		int pos = -1;
		int key = 72;
		boolean secondPart = false;

		// The data holds length-prefixed segments; each one is XOR-decoded with the
		// key and a cycle of seven mask values.
		while(true)
			{
				// pos moves past the length character before the segment is cut out.
				pos++;
				char[] arr = data.substring(pos, pos + segmentLength).toCharArray();

				int j = 0;
				do
					{
						final int mask;
						switch(j % 7)
							{
							case 0:
								mask = 119;
								break;
							case 1:
								mask = 75;
								break;
							case 2:
								mask = 72;
								break;
							case 3:
								mask = 51;
								break;
							case 4:
								mask = 25;
								break;
							case 5:
								mask = 31;
								break;
							default:
								mask = 52;
								break;
							}
						// Each char is XORed with key XOR mask, and the mask cycles through seven
						// fixed values by position within the segment.
						arr[j] = (char) (arr[j] ^ (key ^ mask));
						j++;
					}
				while(j < arr.length);

				// Interning makes equal constants share one instance.
				decoded[count++] = new String(arr).intern();

				pos += segmentLength;

				if(pos < dataLength)
					{
						segmentLength = data.charAt(pos);
						continue;
					}

				// The loop ends once the second block is used up.
				if(secondPart)
					break;

				// Go on with the second block of data, which uses another key
				data = "";
				dataLength = data.length();
				// The second block restarts from pos -1 with its own first length and key.
				segmentLength = '?';
				pos = -1;
				key = 64;
				secondPart = true;
			}

		STRINGS = decoded;

		// The public constants are picked by index, so they depend on the order of the segments in
		// the data.
		PREFERENCE_KEY = STRINGS[9];

		STATE_KEY = STRINGS[8];

		TREE_ACTION_KEYS = new String[]
		{
				STRINGS[2], STRINGS[3], STRINGS[5], STRINGS[1]
		};

		TOOLTIP_KEYS = new String[]
		{
				STRINGS[7], STRINGS[6]
		};
	}
}

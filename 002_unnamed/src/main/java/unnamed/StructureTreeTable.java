/*
 * Shows the group structure as a tree table of group rows (DirNode) and solid rows (BaseSolid),
 * and keeps it in step with the application's selection and model. Model events come in through
 * onModelEvent and go to refresh helpers that repaint or reload, unless the shared frozen flag is
 * set. moveNodesInto and valueChanged raise that flag around their own changes, and
 * updateEnabledState raises it while the owner is busy. Drags are checked by canDragAll, file
 * drops go to the importer, and row drops become moves through acceptDrop and moveNodesInto.
 * Selection goes out to SelectionManager through valueChanged and comes back in through
 * onSelectionEvent and publishSelection.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class StructureTreeTable extends DraggableTreeTable implements
SelectionListener2, Freezable, ActionListener, AppListener, SelectionEventListener {

	// while frozen, the table ignores selection and model events (set around its own moves)
	private boolean frozen = false;

	@Override
	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	@Override
	public boolean isFrozen() {
		return frozen;
	}

	// the rows selected now
	private List<ItemRowNode> getSelectedNodes() {
		// Paths whose last component is not an ItemRowNode are skipped. When nothing is selected
		// the selection model returns null, and this yields an empty list instead.
		List<ItemRowNode> nodes = new ArrayList<>();
		TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
		if (paths != null)
			for (TreePath path : paths)
				if (path.getLastPathComponent() instanceof ItemRowNode node)
					nodes.add(node);
		return nodes;
	}

	// the item a row shows
	private TreeElement nodeToItem(ItemRowNode node) {
		// Returns null when the row or its content is missing, so every caller must handle a null
		// item.
		return node != null && node.getContent() != null ? node.getContent().getNode() : null;
	}

	// the items the rows show
	private List<TreeElement> toItems(List<ItemRowNode> nodes) {
		List<TreeElement> items = new ArrayList<>();
		for (ItemRowNode node : nodes) {
			TreeElement item = nodeToItem(node);
			// Rows without an item are dropped, so the result can be shorter than the input.
			if (item != null)
				items.add(item);
		}
		return items;
	}

	/**
	 * Holds the 21 strings built in the static block below. The key arrays, settings keys and
	 * messages refer to them only by index, so entries must keep their positions.
	 */
	private static final String[] lookupStrings;

	static {
		// Decodes the string table: two packed chunks of length-prefixed segments, each XOR-masked
		String[] decoded = new String[21];
		int[] mask = { 60, 34, 114, 69, 44, 22, 79 };
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 17;
		int position = -1;
		int key = 101;
		boolean lastChunk = false;
		while (true) {
			// Moves past the length char that comes before each segment. For the first segment the
			// position goes from -1 to 0, so that segment's length is the initial segmentLength.
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the chunk key combined with the mask entry at its index
				// modulo 7, so the mask repeats every seven chars.
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// When the first chunk runs out, reading starts again on the second chunk with its own
			// starting length and key. After the second chunk the loop ends.
			if (lastChunk) {
				break;
			}
			lastChunk = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 88;
			position = -1;
			key = 49;
		}
		lookupStrings = decoded;
	}

	/**
	 * Supplies the busy state that mouse, key and enable handling check. The constructor
	 * subscribes to its busy notifier.
	 */
	private AppContext3 owner = null;

	public static final String[] columnKeys = {
			lookupStrings[9], lookupStrings[6], lookupStrings[5],
			lookupStrings[19] };

	public static final String[] toolbarKeys = { lookupStrings[20],
			lookupStrings[15], lookupStrings[12], lookupStrings[11] };

	public static final String[] contextKeys = { lookupStrings[3],
			lookupStrings[7] };
	
	/**
	 * Rows selected as of the last mouse release. The next Ctrl or Shift click compares against
	 * them to decide whether to remove or add the clicked row.
	 */
	int[] selectedRows = null;
	public static final String primaryKey = lookupStrings[8];
	public static final String secondaryKey = lookupStrings[10];
	public StructureTreeTable(AppContext3 owner, FilteredTreeTableModel model, SettingsStore settingsStore, 
			boolean useColorMgmt, int selectionType, 
			SettingsStore renderingSettings, SettingsStore colorMgmtSettings, 
			ArrayList<SettingsStore> panelSettings, SettingsStore defaultColorMgmtSettings) {
		super(model, settingsStore, useColorMgmt, selectionType, 
				renderingSettings, colorMgmtSettings, panelSettings, defaultColorMgmtSettings);
		this.owner = owner;
		// Busy changes on the owner drive updateEnabledState, which disables and freezes the table
		// while busy.
		owner.busyNotifier().addListener(() -> updateEnabledState());
		// Selecting a path in code does not expand its parents. revealNode scrolls rows into view
		// explicitly instead.
		setExpandsSelectedPaths(false);
	}
	
	/**
	 * Dragging needs base-class approval and a non-empty selection. No selected solid may be
	 * read-only, and each selected group's document must be non-empty and grant permission 1. The
	 * first failing item stops the scan, and items of other kinds are not checked.
	 */
	@Override
	public boolean canDragAll(){
		if (!super.canDragAll()){
			return false;
		}
		List<ItemRowNode> selected = getSelectedNodes();
		if (CollectionUtils.isEmpty(selected)){
			return false;
		}
		boolean success = true;
		for (ItemRowNode node : selected) {
			TreeElement item = nodeToItem(node);
			if (item instanceof BaseSolid){
				BaseSolid solid = (BaseSolid)item;
				if (solid.isReadOnly()) {
					success = false;
					break;
				}
				continue;
			}
			if (item instanceof DirNode){
				DirNode dirNode = (DirNode)item;
				Document3 document = dirNode.getDocument();
				if (document.isEmpty() || !document.hasPermission(1)) {
					success = false;
					break;
				}
			}
		}
		return success;
	}
	
	/**
	 * Only file-list drops are handled here; other flavors go to the base class. Any exception
	 * while reading the data rejects the drop and is logged.
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			Transferable transferable = dtde.getTransferable();
			List<File> files = new ArrayList<File>();

			if (!transferable.isDataFlavorSupported(
					DataFlavor.javaFileListFlavor)) {
				super.drop(dtde);
				return;
			}
			// The drop is accepted as a copy before the data is read. Non-File entries are
			// ignored, and an empty file list imports nothing.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) transferable
					.getTransferData(DataFlavor.javaFileListFlavor);
			for (Object obj : list) {
				if (obj instanceof File) {
					File file = (File) obj;
					files.add(file);
				}
			}
			if (!CollectionUtils.isEmpty(files)) {
				importFiles(files);
			}
		} catch (Exception e) {
			dtde.rejectDrop();
			Log.logger.error(Log.format(e));
		}
	}

	private void importFiles(List<File> files) {
		AppContext4.importer().importFiles(files);
	}
	
	/**
	 * Refuses when nothing is dragged, when a dragged row is itself the target, or when the target
	 * row is not a group. Otherwise the result of moveNodesInto decides.
	 */
	@Override
	protected boolean acceptDrop(DropTargetDropEvent dtde,
			@NonNull TreePath targetPath,
			@NonNull List<ItemRowNode> selectedNodes) {
		if ((selectedNodes.size() == 0)
				|| (selectedNodes.contains(targetPath.getLastPathComponent()))) {
			return false;
		}
		TreeElement target = targetPath.getLastPathComponent() instanceof ItemRowNode row ? nodeToItem(row) : null;
		if (!(target instanceof DirNode)) {
			return false;
		}
		DirNode targetNode = (DirNode) target;
		return moveNodesInto(toItems(selectedNodes), targetNode);
	}
	
	/**
	 * Works in two passes. The first pass checks every item and returns false at the first
	 * failure, before anything changes. A solid needs permission 8 on the target's document, a
	 * group with the same group id needs permission 4, and a group with another group id is not
	 * checked. For example, a solid plus a same-id group going into a document that grants 8 but
	 * not 4 fails in the first pass, and nothing moves. The second pass performs the moves.
	 */
	protected boolean moveNodesInto(@NonNull List<TreeElement> instances, @NonNull DirNode target){
		boolean success = true;
		for (TreeElement instance:instances) {
			if (instance instanceof BaseSolid){
				if (!target.getDocument().hasPermission(8)){ 
					success = false;          
					break;               
				}          
				continue;     
			}  
			if (instance instanceof DirNode){   
				DirNode node = (DirNode)instance;  
				if (node.getGroupId() != target.getGroupId()){		
					continue;
				}
				if (!target.getDocument().hasPermission(4)){ 
					success = false;          
					break;               
				}        
			}
		}
		if (!success){
			return false;
		}
		// Frozen so the model events raised by these moves do not reload the table partway through
		// the loop.
		setFrozen(true);
		for (TreeElement instance:instances) {
			if (instance instanceof BaseSolid){
				BaseSolid solid = (BaseSolid)instance;
				if (!target.getDocument().hasPermission(8)){ 
					continue;
				}
				CellHolder.insertSolid(solid, target);
				continue;
			}    
			if (instance instanceof DirNode){
				DirNode node = (DirNode)instance;
				// A group from another group id goes through CellHolder.moveNode, while a same-id
				// group is reparented by the target's mover.
				if (node.getGroupId() != target.getGroupId()){
					CellHolder.moveNode(node, target, true, null, true, null);
				} else {
					target.getMover().moveChild(node, target, false);					
				}
			}
		}
		setFrozen(false);
		return true;
	}
	
	/**
	 * Structural changes reload the table, light changes only repaint it, and unlisted types are
	 * ignored. Exceptions are logged with a fixed message so a failed refresh does not reach the
	 * event source.
	 */
	@Override
	public void onModelEvent(ModelEvent2 modelEvent) {
		try {
			switch (modelEvent.getChangeType()) {
			case STRUCTURE_MODIFIED:
			case GROUP_REMOVED:
			case STRUCTURE_RESET:
				refreshIfVisible(modelEvent);
				break;
			case METADATA_SET_MODIFIED:
			case ITEM_MODIFIED:
			case GROUP_ACTIVE_MODIFIED:
			case GROUP_COLOR_MODIFIED:
			case GROUP_MODIFIED_LIGHT:
				scheduleRepaint();
				break;
			case ITEM_ADDED:
			case ITEM_REMOVED:
			case ITEM_MOVED:
				refreshOnFilterChange(modelEvent);
				break;
			case GROUP_ADDED:
				refreshOnNodeChange(modelEvent);
				break;
			case GROUP_MODIFIED:
				refreshOnChange(modelEvent);
				break;
			case GROUPS_MODIFIED:
				refreshOnContentChange(modelEvent);
				break;
			case GROUPS_REMOVED:
				refreshOnListChange(modelEvent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.logger.error(lookupStrings[18]);
			Log.logger.error(Log.format(e));
		}
	}
	
	/**
	 * Queues the repaint on the Swing event thread. repaintLater below does the same.
	 */
	protected void scheduleRepaint() {
		if (isFrozen()) {
			return;
		}
		SwingUtilities.invokeLater(this::repaint);
	}

	/**
	 * Reloads only when the event names a node. Events without one are ignored.
	 */
	protected void refreshIfVisible(ModelEvent2 modelEvent) {
		if (isFrozen()) {
			return;
		}
		DirNode node = modelEvent.getNode();
		if (node == null) {
			return;
		}
		reload();
	}
	
	/**
	 * A full-refresh event only repaints, and any other event with a node reloads the whole model.
	 * Events without a node do nothing.
	 */
	protected void refreshOnChange(ModelEvent2 modelEvent) {		
		if (isFrozen()) {
			return;
		}
		DirNode node = modelEvent.getNode();
		if (node == null) {
			return;
		}
		if (modelEvent.isFullRefresh()) {
			SwingUtilities.invokeLater(this::repaint);
			return;
		}
		reload();
	}
	
	/**
	 * Keyed on the added list rather than a node: an empty list does nothing, a full refresh
	 * repaints, and anything else reloads.
	 */
	protected void refreshOnContentChange(ModelEvent2 modelEvent) {
		if (isFrozen()) {
			return;
		}
		List<TreeElement> added = modelEvent.getAdded();
		if (CollectionUtils.isEmpty(added)) {
			return;
		}
		if (modelEvent.isFullRefresh()) {
			SwingUtilities.invokeLater(this::repaint);
			return;
		}
		reload();
	}
	
	/**
	 * Reloads when either the added list or the removed list is non-empty.
	 */
	protected void refreshOnListChange(ModelEvent2 modelEvent) {
		if (isFrozen()) {
			return;
		}
		List<TreeElement> added = modelEvent.getAdded();
		List<TreeElement> removed = modelEvent.getRemoved();
		if (CollectionUtils.isEmpty(added) && CollectionUtils.isEmpty(removed)) {
			return;
		}
		reload();
	}

	/**
	 * After reloading, the added group's document becomes the selected document. Any failure is
	 * logged only at debug level.
	 */
	protected void refreshOnNodeChange(ModelEvent2 modelEvent) {
		if (isFrozen()) {
			return;
		}
		DirNode node = modelEvent.getNode();
		if (node == null) {
			return;
		}
		try {
			reload();
			SelectionManager.getInstance().setSelectedDocument(node.getDocument());
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		}
	}

	protected void repaintLater() {
		if (isFrozen()) {
			return;
		}
		SwingUtilities.invokeLater(this::repaint);
	}

	/**
	 * Reloads only when the event has a target.
	 */
	protected void refreshOnFilterChange(ModelEvent2 modelEvent) {
		if (isFrozen()) {
			return;
		}
		if (modelEvent.getTarget() == null) {
			return;
		}
		reload();
	}

	/**
	 * Collapses the node's descendants first, then the node's own row, and scrolls that row into
	 * view. When findNode finds no row, only the descendants are collapsed. The final scroll
	 * targets the selected row in column 0, which need not be this node's row.
	 */
	public void revealNode(DirNode node) {
		FilteredTreeTableModel model = getTreeModel();
		ItemRowNode item = model.findNode(node, null);
		collapseDescendants(node);
		if (item != null){
			TreeTableNode[] treeNodePath = model.getPathToRoot(item);
			TreePath treePath = new TreePath(treeNodePath);	
			collapsePath(treePath);
			scrollPathToVisible(treePath);
			scrollCellToVisible(getSelectedRow(), 0);
		}	
	}

	/**
	 * Recurses depth-first, so the deepest children collapse before their parents; a null child
	 * list ends the recursion. Each child that has a row is also scrolled into view.
	 */
	public void collapseDescendants(DirNode node){
		if (node.getChildren() == null){
			return;
		}
		for (DirNode child:node.getChildren()){
			collapseDescendants(child);
			FilteredTreeTableModel model = getTreeModel();
			ItemRowNode item = model.findNode(child, null);
			if (item != null){
				TreeTableNode[] treeNodePath = model.getPathToRoot(item);
				TreePath treePath = new TreePath(treeNodePath);	
				collapsePath(treePath);
				scrollPathToVisible(treePath);
				scrollCellToVisible(getSelectedRow(), 0);
			}	
		}
	}

	/**
	 * Several selected rows publish all their documents and solids with this table as the source.
	 * A single row publishes its item, and an empty selection publishes nothing.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		if (isFrozen()) {
			return;
		}
		List<ItemRowNode> nodes = getSelectedNodes();
		if (nodes.size() > 1) {
			SelectionManager.getInstance().select(getSelectedObjects(),false, this);
			return;
		}
		if (nodes.size() == 1) {
			TreeElement buildable = nodeToItem(nodes.get(0));
			if (buildable == null){
				return;
			}
			// Frozen while publishing, so selection changes that the publish causes back in this
			// table are ignored here.
			setFrozen(true);
			SelectionManager.getInstance().select(buildable);
			setFrozen(false);
		}
	}

	/**
	 * Handles a single command: it opens a name dialog whose default name ends with the page count
	 * plus one. For example, 3 pages give the suffix 4.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (lookupStrings[0].equals(cmd)) {
			int newGroupNumber = SelectionManager.getCurrentDocument().getPageSet().count() + 1;
			new NameDialog(this, null, lookupStrings[17],
					100, 0, lookupStrings[1] + String.valueOf(newGroupNumber), 20, 300, 20, true).setVisible(true);
			return;
		}
	}
	
	/**
	 * The column whose id matches lookupStrings[2], ignoring case, gets a GroupEditor with a
	 * 16-pixel icon named in the rendering settings; without rendering settings the icon stays
	 * null. Every other column gets a plain ColumnConfig.
	 */
	@Override
	protected ColumnConfig createLoader(SettingsStore colorMgmtSettings, SettingsStore renderingSettings, String id, String description, List<String> userKeys) {
		ColumnConfig editor = null;
		if (lookupStrings[2].equalsIgnoreCase(id)) {
			ImageIcon icon = null; 
			if (renderingSettings != null){
				String image = renderingSettings.getString((Object) lookupStrings[14], lookupStrings[4]);
		    	icon = IconLoader.load("", image, 16);
			}
			editor = new GroupEditor(this, colorMgmtSettings, userKeys, description, icon, 500);
		} else {
			editor = new ColumnConfig(this, colorMgmtSettings, userKeys, description, 500);
		}
		return editor;
	}
	
	/**
	 * Returns null when there is no current application state.
	 */
	@Override
	protected TreeNode3 createSource(){
		AppState context = AppState.current();
		if (context == null){
			return null;
		}
		return context.getStructure(StructureType.GROUP_STRUCTURE);
	}

	/**
	 * Starts from the selected document's buildable. A selected solid overrides it: if the solid's
	 * link is a document, its buildable is used; if the link is a solid, the link itself is used.
	 * With nothing selected the result is null.
	 */
	@Override
	protected TreeElement getInitialItem() {
		TreeElement buildable = null;
		BaseSolid solid = SelectionManager.getSelectedItemStatic();
		Document3 document = SelectionManager.getSelectedDocument();
		if (document != null){
			buildable = document.getBuildable();
		}
		if (solid != null) {
			PathNode node = solid.getLink();
			if (node instanceof Document3){
				Document3 anchor = (Document3)node;
				buildable = anchor.getBuildable();
			}
			if (node instanceof BaseSolid){
				buildable = (BaseSolid)node;
			}
		}
		return buildable;
	}
	
	@Override
	public void onHoverEntered(HoverEvent event) {
	}

	@Override
	public void onHoverExited(HoverEvent event) {
	}
	
	@Override
	public void onSelectionIgnored(ViewEvent event) {
	}

	@Override
	public void onSourceRequired(RequiredSource event) {
		reload();
	}

	@Override
	public void onViewChanged(ViewEvent event) {
		revalidate();
		repaint();
	}
	
	/**
	 * Acts only when the flag setting is true and the whitelist is non-empty. The current page
	 * set's buildable is added only if the whitelist contains the current document, but the tool
	 * is deactivated and the table reloaded either way.
	 */
	@Override
	public void onGroupChanged(ViewEvent event){
		SettingsStore properties = event.getSettings(); 
		List<?> groupWhiteList = (ArrayList<?>) properties.get((Object) lookupStrings[13]);
		if (properties.getBoolean(lookupStrings[16], false) && !CollectionUtils.isEmpty(groupWhiteList)){
			Document5 document = SelectionManager.getCurrentDocument();
			if (groupWhiteList.contains(document)){
				getTreeModel().addNode(document.getPageSet().withFlag(true).getBuildable());	
			}
			SelectionManager.getInstance().deactivateTool(true);
			reload();
		}	
	}
	
	/**
	 * Only selection and multi-selection events are pushed into the table; other types are
	 * ignored.
	 */
	@Override
	public void onSelectionEvent(ModelEvent modelEvent) {

		switch (modelEvent.getEventType()) {
		case SELECTION_CHANGED:
		case MULTI_SELECTION: 
			publishSelection(modelEvent, this, null, null);
			break;
		case MULTI_SELECTION_LIGHT:	
		case HOVER_CHANGED:	
		case VIEW_CHANGED:	
		case UNDEFINED:	
		default:			
			
		}	
	} 
	
	/**
	 * Builds the items to select from the event's documents, as their buildables, followed by its
	 * solids. Without a solidsMap, all solids are added and the method ends at once. With one,
	 * only solids whose index is in it are kept; for example, map [2, 5] keeps solids with index 2
	 * or 5. If the event has neither documents nor solids, selectItems receives null.
	 */
	public static void publishSelection(ModelEvent modelEvent, DraggableTreeTable treePanel, List<Integer> solidsMap, String startWith) {	
		if (treePanel == null || modelEvent == null){
			return;
		}
		Collection<BaseSolid> selectedSolids = modelEvent.getSolids();
		Collection<Document3> selectedDocuments = modelEvent.getDocuments();
		List<DataSource2> selection = null;
		if (!CollectionUtils.isEmpty(selectedDocuments)) {
			if (selection == null) {
				selection = new ArrayList<DataSource2>();
			}      
			for (Document3 solidItem:selectedDocuments){     
				selection.add(solidItem.getBuildable());   
			}   
		}     
		if (!CollectionUtils.isEmpty(selectedSolids)) {
			if (selection == null) {
				selection = new ArrayList<DataSource2>();
			}
			if (CollectionUtils.isEmpty(solidsMap)){
				selection.addAll(selectedSolids);
				treePanel.selectItems(selection, startWith);
				return;	
			}		
			for (BaseSolid item : selectedSolids) {
				if (solidsMap.contains(item.getIndex())){
					selection.add(item);
				}
			}
		}
		treePanel.selectItems(selection, startWith);
	}	
	
	/**
	 * Handles click selection itself. Buttons other than the left one only record the current
	 * selection. selectedRows is refreshed at every exit so the next toggle compares against it.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner.isBusy()){
			return;
		}
		Point point = e.getPoint();
		if (point == null || e.getButton() != MouseEvent.BUTTON1) {
			selectedRows = getSelectedRows();	
			return;
		}
		int row = rowAtPoint(point);
		// A Ctrl or Shift click toggles the clicked row against the rows recorded at the last
		// release, so Shift does not extend a range here. Before any release has been recorded,
		// the click falls through to plain single selection.
		if ((e.isControlDown() || e.isShiftDown()) && selectedRows != null){
			boolean removed = false;
			for (int selectedRow:selectedRows) {
				if (selectedRow == row) {
					removeRowSelectionInterval(row, row);
					removed = true;
					break;
				}
			}
			if (!removed) {
				addRowSelectionInterval(row, row);
			}
			selectedRows = getSelectedRows();
			return;
		}	
		if (row >= 0) {
			setRowSelectionInterval(row, row);
		}   
		selectedRows = getSelectedRows();
	}
	
	/**
	 * Presses are dropped while the owner is busy; otherwise the base class handles them.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (owner.isBusy()){
			return;
		}
		super.mousePressed(e);
	}
	
	/**
	 * Left collapses and right expands the first selected row. Other keys, an empty selection and
	 * a busy owner do nothing.
	 */
	@Override
	public void keyPressed(KeyEvent e) {	
		if (owner.isBusy()){
			return;
		}
		if (getSelectedNodes().isEmpty()){
			return;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			collapsePath(getPathForRow(getSelectedRow())); 
			break;
			
		case KeyEvent.VK_RIGHT: 			
			expandPath(getPathForRow(getSelectedRow())); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * A single row defers to the base class. Several rows are wrapped in an ItemSelection of their
	 * data sources, where groups contribute their documents and rows of any other kind are left
	 * out.
	 */
	@Override
	protected ClickHandler getActionTarget(List<ItemRowNode> nodes) {
		if (CollectionUtils.isEmpty(nodes)){
			return null;
		}
		if (nodes.size() == 1){
			return super.getActionTarget(nodes);	
		}
		List<DataSource2> selectedItems = new ArrayList<DataSource2>();
		for (ItemRowNode node:nodes){
			TreeElement object = nodeToItem(node);	
			if (object instanceof DataSource2){
				selectedItems.add((DataSource2)object); 
			}
			else if (object instanceof DirNode) {
				selectedItems.add(((DirNode)object).getDocument());
			}
		}
		return new ItemSelection(selectedItems); 
	}
	
	/**
	 * Groups contribute their document and solids contribute themselves, in selection order; other
	 * items are skipped. Unlike nodeToItem, this reads each row's user object as a
	 * NodeTransferable directly.
	 */
	public List<DataSource2> getSelectedObjects() {
		List<DataSource2> selection = new ArrayList<DataSource2>();
		List<ItemRowNode> nodes = getSelectedNodes();   
		for (ItemRowNode treeNode:nodes){ 
			NodeTransferable mediator = (NodeTransferable)(treeNode.getUserObject());
			TreeElement item = mediator.getNode();
			if (item instanceof DirNode){
				DirNode node = (DirNode)item;
				Document3 document = node.getDocument();
				selection.add(document);   
			}
			if (item instanceof BaseSolid){	
				BaseSolid solid = (BaseSolid)item;
				selection.add(solid);
			}
		}
		return selection;        
	}
	
	/**
	 * While the owner is busy, the table is frozen and disabled, so model events and input are
	 * ignored. Otherwise it is enabled and unfrozen.
	 */
	private void updateEnabledState() {
		if (owner.isBusy()){
			setFrozen(true);
			setEnabled(false);
			return;
		}
		setEnabled(true);
		setFrozen(false);
	}
}

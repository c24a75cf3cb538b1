package unnamed;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Every method except getTreeTableModel has a default that does nothing or returns null, false or
 * 0. An implementer supplies the model and overrides only the events it handles.
 */
public interface FilterListener extends ValueListener, ModelSupplier {
	/**
	 * Interface fields are static and final, so this is always null.
	 */
	FilterListener DEFAULT_FILTER = null;

	default void disableTree() {
	}

	default void enableTree() {
	}

	default int getColumnIndex() {
		return 0;
	}

	default Object getFocusedRow() {
		return null;
	}

	default Object getScene() {
		return null;
	}

	default Object getSceneTable() {
		return null;
	}

	default TreeElement getSelectedItem() {
		return null;
	}

	default Object getSelectedNodes() {
		return null;
	}

	TreeTableModel getTreeTableModel();

	default ClashTreeModel getStructureModel() {
		// A cast, so this throws ClassCastException unless getTreeTableModel returns a
		// ClashTreeModel or null.
		return (ClashTreeModel) getTreeTableModel();
	}

	default boolean isAdjusting() {
		return false;
	}

	default boolean isUpdating() {
		return false;
	}

	default Object nodeOf(TreePath treePath) {
		return null;
	}

	default Object open(MainFrame mainFrame, ChartElement chartElement) {
		return null;
	}

	default Object open(MainFrame mainFrame, RouteWriter routeWriter) {
		return null;
	}

	default Object openEvent(MainFrame mainFrame, ChartElement chartElement) {
		return null;
	}

	default void pause() {
	}

	default void rebuild() {
	}

	default void refreshTree() {
	}

	default void refreshView() {
	}

	default Object reloadNodes(boolean flag, boolean flag2, boolean flag3, Runnable runnable) {
		return null;
	}

	default void resume() {
	}

	default void selectItems(ArrayList<NodeItem> arrayList, Object value) {
	}

	default List<TableRow> selectedNodes() {
		return null;
	}

	default void setAdjusting(boolean flag) {
	}

	default void setSelectedItem(TreeElement evaluable) {
	}

	default void setUpdating(boolean flag) {
	}

	default ClashTreeModel treeModel() {
		// The same cast as getStructureModel, with the same failure.
		return (ClashTreeModel) getTreeTableModel();
	}

	default void setSuppressRepaint(boolean assume) {
	}

	default boolean isSuppressRepaint() {
		return false;
	}

	default void onItemInserted(TaskChangeEvent tce) {
	}

	default void onRepaintRequested(TaskChangeEvent tce) {
	}

	default void onItemChanged(TaskChangeEvent tce) {
	}

	default void onItemRemoved(TaskChangeEvent tce) {
	}

	default void onItemMoved(TaskChangeEvent tce) {
	}

	default TreeNode3 createRootNode() {
		return null;
	}

	default void setSelected(boolean flag) {
	}

	default boolean isSelected() {
		return false;
	}

	default void onItemResumed(CalendarListener event) {
	}

	default void onItemReset(CalendarListener event) {
	}

	default void onItemCreated(CalendarListener event) {
	}

	default void onItemDeleted(CalendarListener event) {
	}

	default void onItemSelected(CalendarListener event) {
	}

	default void onItemDeselected(CalendarListener event) {
	}

	default void onItemExpanded(CalendarListener event) {
	}

	default void onItemUpdated(CalendarListener event) {
	}

	default void onItemCollapsed(CalendarListener event) {
	}

	default void onItemLocked(CalendarListener event) {
	}

	default void onItemRenamed(CalendarListener event) {
	}

	default void onItemSaved(CalendarListener event) {
	}

	default void onItemLoaded(CalendarListener event) {
	}

	default void onItemClosed(CalendarListener event) {
	}

	default void onItemUnlocked(CalendarListener event) {
	}

	default void onItemCopied(CalendarListener event) {
	}

	default void onItemOpened(CalendarListener event) {
	}

	default void onItemValidated(CalendarListener event) {
	}

	default void onItemInvalidated(CalendarListener event) {
	}

	default void onItemStarted(CalendarListener event) {
	}

	default void onItemStopped(CalendarListener event) {
	}

	default void onItemPaused(CalendarListener event) {
	}

	default TreeNode3 createRoot() {
		return null;
	}

	default void setActive(boolean b) {
	}

	default boolean isActive() {
		return false;
	}

	default TreeNode3 createModel() {
		return null;
	}

	default void setExpanded(boolean expanded) {
	}

	default boolean isExpanded() {
		return false;
	}

	default TreeNode3 createSnapshot() {
		return null;
	}

	default void setFrozen(boolean frozen) {
	}

	default boolean isFrozen() {
		return false;
	}

	default void valueChanged(TreeSelectionEvent e) {
	}

	default void onNodesInserted(TableEvent p) {
	}

	default void onNodesRemoved(TableEvent p) {
	}

	default void onNodeChanged(TableEvent p) {
	}

	default void onNodesUpdated(TableEvent p) {
	}

	default void onStructureChanged(TableEvent p) {
	}

	default void onModelEvent(ModelEvent ee) {
	}

	default void onReset(UpdateEvent eventType) {
	}

	default void setSuppressed(boolean suppressed) {
	}

	default boolean isSuppressed() {
		return false;
	}

	default void onSelected(ValueEvent event) {
	}

	default void onDeselected(ValueEvent event) {
	}

	default void onChanged(ValueEvent event) {
	}

	default void onRemoved(ValueEvent event) {
	}

	default void onAttached(ValueEvent event) {
	}

	default void onDetached(ValueEvent event) {
	}

	default boolean handleFilterKey(KeyEvent keyEvent) {
		// The default consumes no key.
		return false;
	}

	default void onViewEvent(SelectionEvent event) {
	}

	default boolean canDrop() {
		// By default nothing can be dropped.
		return false;
	}

	default void drop(DropTargetDropEvent dtde) {
	}

	default void handleChange(SceneChange evt) {
	}

	default void onOpen(ModelChangeEvent evt) {
	}

	default void onClose(ModelChangeEvent evt) {
	}

	default void onNodeAdded(ChangeEvent3 evt) {
	}

	default void onMessage(RefreshEvent evt) {
	}

	default void onNodeRemoved(ChangeEvent3 evt) {
	}

	default void onSelectionEvent(SelectionEvent evt) {
	}

	default void setSelecting(boolean selecting) {
	}

	default boolean isSelecting() {
		return false;
	}

	default void onItemsDeleted(ItemChangeEvent evt) {
	}

	default void onFilterChanged(ItemChangeEvent src) {
	}

	default void onItemsReset(ItemChangeEvent evt) {
	}

	default void onItemsLoaded(ItemChangeEvent evt) {
	}

	default void onItemsUpdated(ItemChangeEvent evt) {
	}

	default void handleEvent(SelectionEvent evt) {
	}

	default TreeNode3 getRootNode() {
		return null;
	}

	default void onCommand(ChangeEvent2 change) {
	}

	default void routeEvent(SelectionEvent changed) {
	}
}

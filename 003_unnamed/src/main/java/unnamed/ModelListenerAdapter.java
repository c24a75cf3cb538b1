/*
 * Gives every ModelListener callback an empty default body, so a listener overrides only the
 * events it needs and silently ignores the rest. ActionForwarder relies on it to react only to
 * selection, and ViewRefreshListener only to add, remove, change and move. A method added to
 * ModelListener without a default here would force every such listener to implement it.
 */
package unnamed;

public interface ModelListenerAdapter
	extends ModelListener
{
	/*
	 * @see unnamed.ModelListener#onOpen(unnamed.OpenEvent)
	 */
	@Override
	public default void onOpen(OpenEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onBegin(unnamed.ExportEvent)
	 */
	@Override
	public default void onBegin(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeAdded(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeAdded(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeRemoved(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeRemoved(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeChanged(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeChanged(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeMoved(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeMoved(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeSelected(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeSelected(ExportEvent evt) {}

	/*
	 * @see unnamed.ModelListener#onNodeFocused(unnamed.ExportEvent)
	 */
	@Override
	public default void onNodeFocused(ExportEvent evt) {}
}

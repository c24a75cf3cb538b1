package unnamed;

/**
 * An implementer must supply all twenty methods. Each view change arrives as a PageEvent whose
 * item may be one object or a list.
 */
public interface PageViewListener {
	void onNodeAdded(PageEvent event);

	void onNodeRemoved(PageEvent event);

	void onNodeReplaced(PageEvent event);

	void onNodeSelected(PageEvent event);

	void onSelectionCleared(PageEvent event);

	void onNodeUpdated(PageEvent event);

	void onStateChanged(PageEvent event);

	void onNodeHovered(PageEvent event);

	void onRenderFinished(PageEvent event);

	void onDocumentLoaded(PageEvent event);

	void onFocusChanged(PageEvent event);

	void onViewAttached(PageEvent event);

	void onViewDetached(PageEvent event);

	void onModeChanged(PageEvent event);

	void onZoomChanged(PageEvent event);

	void onCameraMoved(PageEvent event);

	void onNodeExpanded(PageEvent event);

	void onNodeCollapsed(PageEvent event);

	void onLayoutChanged(PageEvent event);

	void onTransformChanged(PageEvent event);
}

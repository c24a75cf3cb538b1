/*
 * Declares the document-model callbacks, one per event kind; opening receives an OpenEvent and the
 * other seven an ExportEvent. Implementors must supply all eight unless they extend
 * ModelListenerAdapter.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener
	extends EventListener
{
	/**
	 * <b>文档打开操作</b>
	 */
	void onOpen(OpenEvent evt);

	/**
	 * <b>文档开始操作</b>
	 */
	void onBegin(ExportEvent evt);

	/**
	 * <b>实体添加操作</b>
	 */
	void onNodeAdded(ExportEvent evt);

	/**
	 * <b>实体移除操作</b>
	 */
	void onNodeRemoved(ExportEvent evt);

	/**
	 * <b>实体修改操作</b>
	 */
	void onNodeChanged(ExportEvent evt);

	/**
	 * <b>实体移动操作</b>
	 */
	void onNodeMoved(ExportEvent evt);

	/**
	 * <b>实体选择操作</b>
	 */
	void onNodeSelected(ExportEvent evt);

	/**
	 * <b>实体聚焦操作</b>
	 */
	void onNodeFocused(ExportEvent evt);
}

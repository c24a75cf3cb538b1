/*
 * Saves render settings for its EventBus after any node is added, removed, changed or moved; all
 * four callbacks make the same call, and every other model event is ignored through the adapter
 * defaults.
 */
package unnamed;

/*
 * <b>构建文档对象的监听器</b>：
 */
class ViewRefreshListener implements ModelListenerAdapter
{
	final EventBus owner;

	/*
	 * <b>构造函数1</b>：输入文档对象，得到一个文档对象监听器，可以监听对该文档对象的$添加、移除、修改、移动$四种操作。
	 */
	ViewRefreshListener(EventBus world) {
		owner = world;
	}

	@Override
	public void onNodeAdded(ExportEvent evt) {
		RenderSettings.saveSettingsToFile(owner);
	}

	@Override
	public void onNodeRemoved(ExportEvent evt) {
		RenderSettings.saveSettingsToFile(owner);
	}

	@Override
	public void onNodeChanged(ExportEvent evt) {
		RenderSettings.saveSettingsToFile(owner);
	}

	@Override
	public void onNodeMoved(ExportEvent evt) {
		RenderSettings.saveSettingsToFile(owner);
	}

}

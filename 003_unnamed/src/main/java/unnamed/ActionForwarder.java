/*
 * Listens only for node selection and passes the stored EventBus to the DocumentHandler; every
 * other model event falls to the adapter's empty defaults.
 */
package unnamed;

/*
 * <b>构建文档对象的监听器</b>：
 */
class ActionForwarder implements ModelListenerAdapter
{
	final EventBus owner;
	private final DocumentHandler handler;

	/*
	 * <b>构造函数1</b>：输入文档对象，得到一个文档对象监听器，监听对该文档对象的选取操作。
	 */
	ActionForwarder(EventBus world, DocumentHandler handler) {
		owner = world;
		this.handler = handler;
	}

	@Override
	public void onNodeSelected(ExportEvent evt) {
		handler.handle(owner);
	}
}

/*
 * Base JobListener whose onEvent ignores every event unless a subclass overrides it.
 */
package unnamed;

public abstract class AbstractListener implements JobListener {
	@Override
	public void onEvent(EventArgs e) {}
}

/*
 * A Reporter whose report methods do nothing, dropping every message and throwable.
 */
package unnamed;

public class NullReporter implements Reporter
{
	@Override
	public void report(String msg, Object... args) {}
	@Override
	public void report(Throwable throwable, String msg, Object... args) {}
}

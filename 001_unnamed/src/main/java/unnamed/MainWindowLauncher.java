/*
 * Runnable that opens an ItemTableDialog for a new, empty PipeSegment with a null second argument.
 */
package unnamed;

class MainWindowLauncher implements Runnable {
	@Override
	public void run() {
		final PipeSegment shape = new PipeSegment();
		ItemTableDialog window = new ItemTableDialog(shape, null);
		window.setVisible(true);
	}
}

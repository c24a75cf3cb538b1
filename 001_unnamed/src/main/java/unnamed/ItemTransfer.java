// Plain stand-in for the item sharing (transfer) service, a sign-in service: it refuses every transfer (not signed in),
// so no transfer is ever running.
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

// the transfer of a shared item to or from the sharing service; its button listener asks for it
public class ItemTransfer implements ActionListener {
	private final ExportOptions item;

	private ItemTransfer(ExportOptions item) {
		this.item = item;
	}

	// the transfer running for the project: none, as none is started
	public static ItemTransfer findTransfer(ContentProject project) {
		return null;
	}

	// a transfer of the item's path ends: nothing runs, so there is nothing to end
	public static void release(ExportOptions item, Path path, boolean notify) {
		Log.logger.debug("no transfer running for " + path);
	}

	public static ItemTransfer createEvent(ExportOptions item) {
		return new ItemTransfer(item);
	}

	// refused: not signed in to the sharing service
	public static CompletableFuture<Boolean> start(ItemTransfer transfer, ExportOptions item, AppContext3 context) {
		Log.logger.warn("transfer refused, not signed in: " + item.getPath());
		return CompletableFuture.completedFuture(false);
	}

	// the transfer the notice's button asks for; refused, so the notice stays (onDone is not run)
	public static ItemTransfer create(ExportOptions item, AppContext4 host, Runnable onDone) {
		return new ItemTransfer(item);
	}

	public static ActionListener createListener(ExportOptions item, AppContext3 host) {
		return new ItemTransfer(item);
	}

	// the shared file's path as the item's source path names it
	public static String readPath(String sourcePath) {
		return sourcePath == null ? null : sourcePath.trim();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		start(this, item, AppContext3.getInstance());
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ImportCancelHandler extends AbstractAction {
	public ImportedPointCache importedPointCache;
	public String text;
	public BackgroundTask2 backgroundTask2;
	public ImportCancelHandler(ImportedPointCache importedPointCache, String text, BackgroundTask2 backgroundTask2) {
		super(text);
		this.importedPointCache = importedPointCache;
		this.text = text;
		this.backgroundTask2 = backgroundTask2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (backgroundTask2 != null) {
			// Only sets the task's cancelled flag; nothing here interrupts it.
			backgroundTask2.cancelled = true;
		}
		// Disabled after one press, even without a task, so it can't fire twice.
		setEnabled(false);
	}
}

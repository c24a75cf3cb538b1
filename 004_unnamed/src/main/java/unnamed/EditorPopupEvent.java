package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

// a popup request handed up the component tree: a batch whose editors each add themselves as it passes
public class EditorPopupEvent extends Batch {
	public final List<Object> editors;

	public EditorPopupEvent(MouseEvent e) {
		this(e, new ArrayList<>());
	}

	/**
	 * The batch and this field share one list, so editors added through the batch appear here too.
	 */
	private EditorPopupEvent(MouseEvent e, List<Object> editors) {
		super(e, editors);
		this.editors = editors;
	}
}

package unnamed;

import javax.swing.JPanel;

// the settings side of the viewer dialog: the document it shows and that document's display, filter and style options
// (GUESS: each kept as a settings store that the dialog applies to the document)
public class DocumentSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ViewerDialog owner;
	private final SettingsStore displayOptions = new SettingsStore();
	private final SettingsStore filterOptions = new SettingsStore();
	private final SettingsStore styleOptions = new SettingsStore();
	private MapNode document;

	public DocumentSettingsPanel(ViewerDialog owner) {
		this.owner = owner;
	}

	public ViewerDialog getOwner() {
		return owner;
	}

	public MapNode getDocument() {
		return document;
	}

	public void setDocument(MapNode document) {
		this.document = document;
	}

	public SettingsStore getDisplayOptions() {
		return displayOptions;
	}

	public SettingsStore getFilterOptions() {
		return filterOptions;
	}

	public SettingsStore getStyleOptions() {
		return styleOptions;
	}
}

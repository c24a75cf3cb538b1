package unnamed;

/**Panel of the camera editor's sections, whose controls the enclosing CameraEditPanel builds (as 004 BuilderSectionPanel does for KeyframeEditor).*/
class ButtonPanel extends SectionedPanel {
	final CameraEditPanel owner;

	/**The editor is stored before the sections are laid out, since it builds their controls.*/
	ButtonPanel(CameraEditPanel owner, byte flags) {
		this.owner = owner;
		super(flags);
	}

	@Override
	protected void afterNorth() {
		// The editor fills the north panel with its settings controls.
		owner.buildSettingsPanel(northPanel);
	}

	/**Delegates to the editor to build the keyframe editor in the south panel.*/
	@Override
	protected void layoutSouth() {
		owner.buildEditorPanel(this, southPanel);
		// This panel adds nothing after the editor, so the hook it calls is empty.
		afterSouth();
	}

	/**
	 * Empty: nothing is added after the south or east content.
	 */
	@Override
	protected void afterSouth() {}

	/**Delegates to the editor to build the keyframe table in the east panel.*/
	@Override
	protected void layoutEast() {
		owner.buildTablePanel(this, eastPanel);
		afterEast();
	}

	@Override
	protected void afterEast() {}
}

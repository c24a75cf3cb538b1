package unnamed;

// the 3D view shown in a viewer dialog, in a window of its own (GUESS: the flag is the crosshair; the last argument,
// null at the one caller, is not kept)
public class DialogViewerConfig extends ViewerConfig {

	public DialogViewerConfig(ViewerDialog owner, AppContext4 app, ViewMode mode, boolean crosshair, Object parent) {
		super(app, crosshair, true, viewModeOf(mode));
	}

	// the view mode of the same name, the 3D view for the modes the views have no own mode for
	private static ViewMode2 viewModeOf(ViewMode mode) {
		return switch (mode) {
			case HOVER -> ViewMode2.HOVER;
			case LIST -> ViewMode2.LIST;
			case TOP_VIEW -> ViewMode2.TOP_VIEW;
			default -> ViewMode2.VIEW3D;
		};
	}
}

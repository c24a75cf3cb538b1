package unnamed;

public class CopyIconNameAction {
	public ModePanel modePanel;
	public String text;
	public CopyIconNameAction(ModePanel modePanel, String text) {
		this.modePanel = modePanel;
		this.text = text;
	}
}

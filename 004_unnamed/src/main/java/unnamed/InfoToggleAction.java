package unnamed;

public class InfoToggleAction {
	public MainFrame mainFrame;
	public String text;
	public InfoToggleAction(MainFrame mainFrame, String text) {
		this.mainFrame = mainFrame;
		this.text = text;
	}
}

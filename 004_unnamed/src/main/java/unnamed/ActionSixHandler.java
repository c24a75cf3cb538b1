package unnamed;

public class ActionSixHandler {
	public MainToolBar2 mainToolBar2;
	public String text;
	public ActionSixHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
		this.text = text;
	}
}

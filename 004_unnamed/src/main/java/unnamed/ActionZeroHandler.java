package unnamed;

public class ActionZeroHandler {
	public MainToolBar2 mainToolBar2;
	public String text;
	public ActionZeroHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
		this.text = text;
	}
}

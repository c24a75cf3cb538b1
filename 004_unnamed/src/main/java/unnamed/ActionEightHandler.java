package unnamed;

public class ActionEightHandler {
	public MainToolBar2 mainToolBar2;
	public String text;
	public ActionEightHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
		this.text = text;
	}
}

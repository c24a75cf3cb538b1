package unnamed;

public class ActionSevenHandler {
	public MainToolBar2 mainToolBar2;
	public String text;
	public ActionSevenHandler(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
		this.text = text;
	}
}

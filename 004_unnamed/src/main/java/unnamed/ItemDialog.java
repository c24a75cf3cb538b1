package unnamed;

public class ItemDialog {
	public boolean visible;
	public SceneTreeTable sceneTreeTable;
	public Object value;
	public String text;
	public int n;
	public int n2;
	public String text2;
	public int n3;
	public int n4;
	public int n5;
	public boolean flag;

	/**
	 * Only stores its arguments; nothing is shown, and setVisible just records the flag.
	 */
	public ItemDialog(SceneTreeTable sceneTreeTable, Object value, String text, int n, int n2, String text2, int n3, int n4, int n5, boolean flag) {
		this.sceneTreeTable = sceneTreeTable;
		this.value = value;
		this.text = text;
		this.n = n;
		this.n2 = n2;
		this.text2 = text2;
		this.n3 = n3;
		this.n4 = n4;
		this.n5 = n5;
		this.flag = flag;
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}
}

package unnamed;

public class ItemLabel extends ArrayHelper {
	public String text;
	public String text2;
	public String text3;

	public ItemLabel(String text, String text2, String text3) {
		this.text = text;
		this.text2 = text2;
		this.text3 = text3;
	}

	public ItemLabel() {
	}

	public void setText(String text) {
		this.text = text;
	}
}

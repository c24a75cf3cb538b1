package unnamed;

import javax.swing.JToggleButton;

public class CompactToggleListener {
	public MainToolbar mainToolbar;
	public Object value;
	public String text;
	public JToggleButton jToggleButton;
	public Messages messages;
	public Messages messages2;
	public CompactToggleListener(MainToolbar mainToolbar, Object value, String text, JToggleButton jToggleButton, Messages messages, Messages messages2) {
		this.mainToolbar = mainToolbar;
		this.value = value;
		this.text = text;
		this.jToggleButton = jToggleButton;
		this.messages = messages;
		this.messages2 = messages2;
	}
}

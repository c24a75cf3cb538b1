package unnamed;

import javax.swing.JButton;

public class LeftDividerActionListener {
	public MainToolbar mainToolbar;
	public Object value;
	public String text;
	public JButton jButton;
	public LeftDividerActionListener(MainToolbar mainToolbar, Object value, String text, JButton jButton) {
		this.mainToolbar = mainToolbar;
		this.value = value;
		this.text = text;
		this.jButton = jButton;
	}
}

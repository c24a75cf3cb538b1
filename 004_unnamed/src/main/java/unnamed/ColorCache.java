package unnamed;

import java.awt.Dimension;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ColorCache {
	public Object button;
	public Object scrollPane;
	public static int[] state;
	public boolean visible;

	public JComboBox<String> createComboBox() {
		return null;
	}

	public JPanel createListPanel() {
		return null;
	}

	public Object createPanel(Dimension dimension) {
		return null;
	}

	public static int[] flags() {
		return state;
	}

	public static int[] cache() {
		return state;
	}

	public static void store(int[] value) {
		state = value;
	}

	public Object getButton() {
		return button;
	}

	public Object getScrollPane() {
		return scrollPane;
	}

	public static int[] getState() {
		return state;
	}

	public void repaint() {
	}

	public void revalidate() {
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void validate() {
	}
}

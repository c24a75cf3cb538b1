package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// the view of a clash panel: the content set last, under a header with its title, icon and description, laid out on rebuild
public class ClashView {
	private final JPanel component = new JPanel(new BorderLayout());
	private JComponent pending;
	private Object title;
	private Icon icon;
	private Object description;

	public void setContent(JComponent content, Object title, Icon icon, Object description) {
		this.pending = content;
		this.title = title;
		this.icon = icon;
		this.description = description;
	}

	// the content set and not yet laid out; null once rebuilt
	public JComponent getPending() {
		return pending;
	}

	public void rebuild() {
		// Without new content, the last layout stays.
		if (pending == null) {
			return;
		}
		// This drops the header and content of any earlier rebuild.
		component.removeAll();
		// A null title shows as empty text, and a null description shows no tooltip.
		JLabel header = new JLabel(title == null ? "" : title.toString(), icon, JLabel.LEADING);
		header.setToolTipText(description == null ? null : description.toString());
		component.add(header, BorderLayout.NORTH);
		component.add(pending, BorderLayout.CENTER);
		// Clearing it makes a second rebuild without new content keep the current layout.
		pending = null;
		// Revalidate and repaint are needed because the children changed while the panel may be
		// showing.
		component.revalidate();
		component.repaint();
	}

	public JComponent getComponent() {
		return component;
	}
}

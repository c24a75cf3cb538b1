package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// an entry of the toolkit's status list that only tells something: a line of text; combined with another entry it
// takes that entry's place (its id)
public class InfoEntry extends JPanel implements DisplayItem {
	private final JLabel label = new JLabel();
	/**
	 * Stays -1 until setId assigns one.
	 */
	private int id = -1;

	/**
	 * The toolkit argument is not stored; the entry holds only its label.
	 */
	public InfoEntry(Toolkit2 toolkit) {
		super(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	public void setText(String text) {
		label.setText(text);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}
}

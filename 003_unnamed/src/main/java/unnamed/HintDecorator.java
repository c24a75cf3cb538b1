package unnamed;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

// shows a grey hint over an empty text field or area until it has the focus or the user types
public class HintDecorator implements FocusListener, DocumentListener {

	private final JTextComponent field;
	private final JLabel label;

	public HintDecorator(JTextComponent field, String hint, String toolTip) {
		this.field = field;
		this.label = new JLabel(hint);
		label.setForeground(Color.GRAY);
		label.setFont(field.getFont());
		if (toolTip != null && !toolTip.isEmpty()) {
			label.setToolTipText(toolTip);
		}
		// The label is a child of the field, so it is painted over the text area and moves with
		// the field.
		field.add(label);
		field.addFocusListener(this);
		field.getDocument().addDocumentListener(this);
		// The label's bounds depend on the field's size and insets, so they are laid out again on
		// every resize.
		field.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				layoutLabel();
			}
		});
		layoutLabel();
		update();
	}

	private void layoutLabel() {
		Insets insets = field.getInsets();
		// The height is capped by the field's inner height and never goes below 0, so a field not
		// yet laid out gives a zero-height label.
		int height = Math.min(label.getPreferredSize().height, Math.max(0, field.getHeight() - insets.top - insets.bottom));
		label.setBounds(insets.left + 2, insets.top, Math.max(0, field.getWidth() - insets.left - insets.right - 2), height);
	}

	private void update() {
		// The hint is shown only while the document is empty and the field lacks the focus.
		label.setVisible(field.getDocument().getLength() == 0 && !field.isFocusOwner());
		field.repaint();
	}

	@Override
	public void focusGained(FocusEvent e) {
		update();
	}

	@Override
	public void focusLost(FocusEvent e) {
		update();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		update();
	}
}

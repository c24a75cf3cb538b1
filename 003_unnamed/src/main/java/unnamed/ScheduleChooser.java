package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.UIManager;

// the settings panel's item chooser (SettingsPanel2's advanced section): a schedule frame whose OK button hands the
// items selected in the session to the panel, one by one, and closes
public class ScheduleChooser extends ScheduleFrame {
	private final Consumer<Item2> consumer;

	public ScheduleChooser(ScheduleFrame owner, String title, MainWindow4 context, Item5 schedule, Consumer<Item2> consumer) {
		super(title, context, schedule);
		this.consumer = consumer;
		// Positioned after the super constructor has built the frame, relative to the owner.
		setLocationRelativeTo(owner);
	}

	@Override
	protected void buildButtons() {
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> {
			// Reads the session's selection at the moment OK is pressed; anything that is not an
			// Item2 is skipped.
			for (Object selected : Session2.getInstance().getSelection()) {
				if (selected instanceof Item2 item) {
					consumer.accept(item);
				}
			}
			// Hidden, not disposed, so the frame can be shown again.
			setVisible(false);
		});
		buttonPanel.add(ok);
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> setVisible(false));
		buttonPanel.add(cancel);
	}
}

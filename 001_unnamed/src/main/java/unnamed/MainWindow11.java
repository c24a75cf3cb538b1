package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the task table window when run, then starts the controller; all labels and layout
 * constraints come from the strings table below.
 */
class MainWindow11 implements Runnable {

	private final TaskSequence controller;

	MainWindow11(TaskSequence controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Any failure while building the window is only logged at debug level, so the frame may
		// simply not appear.
		try {
			String[] columnNames = { strings[4], strings[10], strings[2] };
			PropertyMap properties = new PropertyMap();

			JButton cancelButton = new JButton(strings[8]);
			// The cancel button only prints a message.
			cancelButton.addActionListener(n -> System.out.println(strings[7]));
			cancelButton.setEnabled(true);
			// The cancel button reaches the table panel through the property map, under the key
			// strings[6].
			properties.put(strings[6], cancelButton);

			TaskTablePanel tasks = new TaskTablePanel(
					null,
					columnNames,
					properties);
			// The rows are loaded before the controller is started at the end of run.
			tasks.loadRows(this.controller);

			OpenAction2 openAction = new OpenAction2(this, strings[11], this.controller);
			SaveAction2 saveAction = new SaveAction2(this, strings[9], this.controller);
			ExitAction exitAction = new ExitAction(this, strings[1], this.controller);

			JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
			JButton openButton = new JButton(openAction);
			buttonsPane.add(openButton);
			JButton saveButton = new JButton(saveAction);
			buttonsPane.add(saveButton);
			JButton exitButton = new JButton(exitAction);
			buttonsPane.add(exitButton);

			JPanel contentPane = new JPanel(new BorderLayout(8, 8));
			contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			JScrollPane scrollPanel = new JScrollPane(tasks.getTable());
			contentPane.add(scrollPanel, strings[3]);
			contentPane.add(buttonsPane, strings[0]);

			JFrame mainWindow = new JFrame(strings[5]);
			// Closing this frame ends the whole program.
			mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			mainWindow.add(contentPane);
			mainWindow.pack();
			mainWindow.setLocationByPlatform(true);
			mainWindow.setVisible(true);

			// The controller starts last, after the table is filled and the frame is visible.
			this.controller.start();
		} catch (Exception e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		}
	}

	private static final String[] strings;

	static {
		// two packed blocks of length-prefixed entries, each XOR-ed with its own key
		String[] decoded = new String[12];
		int count = 0;
		String[] packed = { "", "" };
		int[] keys = { 47, 55 };
		int[] firstLengths = { 5, 66 };
		int[] masks = { 90, 2, 96, 65, 2, 50, 103 };
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					// The key for each char is the block's key XOR-ed with a mask, and the masks
					// repeat every seven chars.
					chars[k] = (char) (chars[k] ^ (keys[part] ^ masks[k % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				// After each entry, one char holds the length of the next entry as its char code.
				length = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
}

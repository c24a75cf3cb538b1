package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows the content of a file that a conversion or sync wrote.
 */
public class ResultDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ResultDialog(File result, Frame owner) {
		// The file's name is the title, so result must not be null.
		super(owner, result.getName(), true);
		JTextArea text = new JTextArea(readText(result));
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The caret is put at 0 so the view opens at the top of the text.
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(640, 400));

		JButton close = new JButton(UIManager.getString("OptionPane.okButtonText"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter closes the dialog.
		getRootPane().setDefaultButton(close);
		pack();
		setLocationRelativeTo(owner);
	}

	private static String readText(File file) {
		try {
			// Bytes that are not valid UTF-8 raise an IOException, handled below.
			return Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// On failure the error is logged and its message is shown in place of the content.
			Log.logger.error(Log.stackTrace(e));
			return e.getLocalizedMessage();
		}
	}
}

/*
 * Modal report window that shows a summary above an OK button and a toggle button, with a
 * scrollable details area below that starts hidden. When the display flag is off, both texts are
 * blanked whatever was passed in. The toggle button shows or hides the details and switches the
 * window between the size constants built in the static block. saveLog appends the details text to
 * a dated file in the configuration file's directory. Button captions, layout positions and the
 * date pattern come from a table that label() reads by index.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ReportDialog extends JDialog
{
	private JScrollPane detailsPane;
	private JTextArea detailsArea;


	public static final Dimension compactSize;
	public static final Dimension mediumSize;
	public static final Dimension collapsedSize;
	public static final Dimension maxSize;
	public static final Dimension footerSize;


	/**
	 * Escape hides the dialog rather than disposing of it, so the same instance can be shown
	 * again.
	 */
	ActionListener escapeListener = event -> setVisible(false);


	public ReportDialog(String title, String summary, String details, Window owner)
	{
		// APPLICATION_MODAL blocks every other window of the application while this one is shown.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);

		final boolean displayLogData = Flags.isDisplayEnabled();
		if (owner != null)
		{
			// This runs before the size and contents are set, so the position is worked out from
			// the dialog's initial size.
			setLocationRelativeTo(owner);
		}
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(this.escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setMinimumSize(compactSize);
		this.setTitle(title);
		JTextArea summaryArea = new JTextArea();
		summaryArea.setEditable(false);
		if (summary != null)
		{
			summaryArea.setText(summary);
			// A null summary and a summary with the display flag off both end up as empty text.
			if (!displayLogData)
			{
				summaryArea.setText("");
			}
		} else
		{
			summaryArea.setText("");
		}
		JButton okButton = new JButton(ReportDialog.label(6));
		JButton showDetailsButton = new JButton(ReportDialog.label(5));
		JPanel footerPanel = new JPanel();
		footerPanel.add(okButton);
		footerPanel.add(showDetailsButton);
		JPanel panelVT = new JPanel();

		panelVT.setLayout(new BorderLayout());
		// The table entries passed here serve as BorderLayout position constraints.
		panelVT.add(summaryArea, label(2));
		panelVT.add(footerPanel, label(12));
		this.getContentPane().add(panelVT, label(11));

		this.detailsPane = new JScrollPane();
		this.getContentPane().add(detailsPane, label(8));
		this.detailsArea = new JTextArea();
		this.detailsArea.setEditable(false);
		if (details != null)
		{
			this.detailsArea.setText(details);
			if (!displayLogData)
			{
				this.detailsArea.setText("");
			}
		} else
		{
			this.detailsArea.setText("");
		}
		this.detailsPane.setViewportView(detailsArea);
		// Because the pane starts hidden, the first toggle click leaves expand true and shows the
		// details.
		this.detailsPane.setVisible(false);

		okButton.addActionListener(event -> ReportDialog.this.setVisible(false));
		// Enter anywhere in the window clicks OK, which hides the dialog.
		footerPanel.registerKeyboardAction(event -> okButton.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		showDetailsButton.addActionListener(event -> {
			final boolean expandDetail = Flags.isAltMode();
			boolean expand = true;
			// For example, with the details shown and the flag off, the click hides them, sets
			// caption 10 and a minimum of 350x100. With the flag on, the details are shown again
			// with caption 1, a minimum of 350x250 and a maximum of 800x600.
			if (ReportDialog.this.detailsPane.isVisible())
			{
				ReportDialog.this.detailsPane.setVisible(false);
				showDetailsButton.setText(ReportDialog.label(10));
				ReportDialog.this.setMinimumSize(collapsedSize);
				// with the flag set, the collapse is followed by the expanded layout
				expand = expandDetail;
			}
			if (expand)
			{
				ReportDialog.this.detailsPane.setVisible(true);
				showDetailsButton.setText(ReportDialog.label(1));
				ReportDialog.this.setMinimumSize(mediumSize);
				ReportDialog.this.setMaximumSize(maxSize);

			}
			// The preferred size is reset to 350x80 on every click, and pack then sizes the window
			// to it, held no smaller than the minimum just set.
			ReportDialog.this.setPreferredSize(footerSize);
			ReportDialog.this.revalidate();
			ReportDialog.this.repaint();
			ReportDialog.this.pack();
		});
		// Moving the caret to 0 keeps the details view at its first line once it is shown, and it
		// needs detailsArea to have been created above.
		this.scrollToTop();
	}


	public void scrollToTop()
	{
		detailsArea.setCaretPosition(0);
	}


	// @formatter:off
	public void saveLog(String logName)
	{
		Path path = AppContext2.getInstance().getConfigPath().getParent();
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(label(0));
		String strDate = formatter.format(date);
		strDate = strDate.replace("", "");
		strDate = strDate.replace("", "");
		// The file name is the given name, then the formatted date, then the suffix taken from
		// surfaceUnit.
		logName = logName + "" + strDate + ReportFiles.surfaceUnit.getSuffix();
		// The FileWriter opens in append mode, so saving again under the same name adds to the
		// file, and try-with-resources closes the writer.
		try(final PrintWriter writer = new PrintWriter(new FileWriter(path.resolve(logName).toFile(), true)))
		{
			writer.println(detailsArea.getText());
			writer.flush();
		} catch (IOException ex)
		{
			// Failures are logged and not rethrown, so the caller gets no sign that the save
			// failed.
			Log.logger.error(label(9) + ex.getMessage());
			Log.logger.error(Log.formatStackTrace(ex));
		}

	}

	// @formatter:on

	private static final String[] labelTable;


	public static void main(String[] args)
	{
		// With a null owner the dialog is neither placed relative to a window nor parented to one.
		new ReportDialog(label(7), label(3), label(4), null).setVisible(true);
	}


	// Decodes the label table, then sets up the size constants
	static
	{
		// Thirteen entries are filled in two passes, and each pass has its own starting chunk
		// length and key.
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 19;
		int offset = -1;
		int key = 90;
		boolean secondPart = false;
		while (true)
		{
			char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				chars[pos] ^= key ^ ((pos % 7) == 0 ? 25 : (pos % 7) == 1 ? 41 : (pos % 7) == 2 ? 79 : (pos % 7) == 3 ? 4 : (pos % 7) == 4 ? 20 : (pos % 7) == 5 ? 37 : 8);
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			offset = -1;
			key = 114;
			secondPart = true;
		}
		labelTable = decoded;
		// compactSize and collapsedSize are equal, and maxSize is applied only when the details
		// expand.
		compactSize = new Dimension(350, 100);
		mediumSize = new Dimension(350, 250);
		collapsedSize = new Dimension(350, 100);
		maxSize = new Dimension(800, 600);
		footerSize = new Dimension(350, 80);
	}


	/**
	 * There is no bounds check, so an index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
	 */
	private static String label(int index)
	{
		return labelTable[index];
	}
}

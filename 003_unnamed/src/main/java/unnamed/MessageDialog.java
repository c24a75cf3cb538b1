/*
 * Builds a Swing window that summarizes a MainController's check report: a header message, a
 * clickable file-name label, a scrollable list of report sections and a button that hides the
 * window. The constructor assembles everything once, calling setMessage and then addSections,
 * which calls addGroup for each category that has visible entries. All display text is read from
 * the strings table, which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class MessageDialog implements Supplier<JFrame> {

	private JPanel contentPanel;
	private JLabel messageLabel;
	final JFrame frame;
	private JLabel pathLabel;
	/**
	 * Filled once by the static initializer; the constructor and addSections read fixed indexes
	 * from it.
	 */
	private static final String[] strings;

	public MessageDialog(final Component parent, final MainController controller) {
		final int number = controller.getNumber();
		this.frame = new JFrame(strings[1] + number + strings[0]);
		this.contentPanel = new JPanel();

		this.frame.setContentPane(this.contentPanel);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		this.contentPanel.setLayout(new MigLayout("", strings[15], strings[14]));
		final Toolkit tool = Toolkit.getDefaultToolkit();
		final Dimension screenSize = tool.getScreenSize();

		final JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout("", strings[8], strings[10]));
		this.contentPanel.add(messagePanel, strings[13]);
		this.messageLabel = new JLabel(strings[17]);
		messagePanel.add(this.messageLabel, strings[11]);
		final Path fileName = controller.getPath().getFileName();
		this.pathLabel = new JLabel(strings[7] + fileName + strings[6]);
		this.pathLabel.setToolTipText(controller.getPath().toString());
		messagePanel.add(this.pathLabel, strings[9]);
		final int[] flags = MainWindow.getFlags();
		this.pathLabel.addMouseListener(new PathLabelMouseListener(this, controller));

		final JPanel messageBoxPanel = new JPanel();
		final JScrollPane messageScrollPane = new JScrollPane(messageBoxPanel);
		messageScrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		messageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		final JScrollBar scrollBar = messageScrollPane.getVerticalScrollBar();
		// Each arrow or wheel step scrolls ten times farther; for example, a unit increment of 1
		// becomes 10.
		scrollBar.setUnitIncrement(scrollBar.getUnitIncrement() * 10);
		messageBoxPanel.setLayout(new BoxLayout(messageBoxPanel, BoxLayout.Y_AXIS));
		final int num = controller.getNumber();
		setMessage(strings[4] + num);
		final CheckReport report = controller.getReport();
		addSections(report, messageBoxPanel);
		// The glue keeps the sections packed at the top when the viewport is taller than their
		// content.
		messageBoxPanel.add(Box.createVerticalGlue());
		this.contentPanel.add(messageScrollPane, strings[12]);
		final JLabel messageLabel = new JLabel(strings[5]);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageScrollPane.setColumnHeaderView(messageLabel);

		final JPanel buttonPanel = new JPanel();
		this.contentPanel.add(buttonPanel, strings[2]);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		final Component buttonSpacer = Box.createHorizontalGlue();
		buttonPanel.add(buttonSpacer);

		final JButton cancelButton = new JButton(Messages.get(strings[3], new Object[0]));
		// This hides the frame rather than disposing it, so show() can display it again with its
		// contents intact.
		cancelButton.addActionListener(e -> this.frame.setVisible(false));
		buttonPanel.add(cancelButton);

		this.frame.pack();

		this.frame.setLocationRelativeTo(parent);
		// Replaces the packed size with a third of the screen width and two thirds of its height,
		// so a 1920x1080 screen gives 640x720. The placement was computed from the packed size
		// beforehand.
		this.frame.setSize(new Dimension(screenSize.width / 3, ((2 * screenSize.height) / 3)));
		if (Checks.isEnabled()) {
			MainWindow.setFlags(new int[2]);
		}
	}

	public void show() {
		this.frame.setVisible(true);
		this.frame.toFront();
		this.frame.repaint();
		this.frame.requestFocus();
	}

	/**
	 * Walks the categories in Category2 declaration order and keeps only entries that are not
	 * hidden. A section is added only when at least one visible entry remains.
	 */
	private void addSections(final CheckReport report, final JPanel messageBoxPanel) {
		final int[] flags = MainWindow.getFlags();
		for (final Category2 type : Category2.values()) {
			if (report == null) {
				Log.LOGGER.error(strings[16]);
				if (flags != null) {
					return;
				}
			}
			final List<ReportItem> entriesFor = report.entriesFor(type);
			final List<ReportItem> groupItems = new ArrayList<>();
			int number = 0;
			for (final ReportItem entry : entriesFor) {
				if (entry.isHidden()) {
					continue;
				}
				number += 1;
				groupItems.add(entry);
			}
			if ((number != 0)) {
				addGroup(messageBoxPanel, type, number, groupItems);
			}
		}
	}

	/**
	 * Consecutive items with the same group form one run, printed as group text followed by its
	 * numbers. Groups A, A, B with numbers 1, 2, 3 give count(3), group A, numbers [1, 2], group
	 * B, numbers [3], while groups A, B, A give three runs.
	 */
	private void addGroup(final JPanel MessageBoxPanel, final Category2 type, final int number, final List<ReportItem> groupItems) {
		final SectionLabel sectionName = new SectionLabel(type);
		final StringBuilder text = new StringBuilder();
		final List<Integer> group = new ArrayList<>(); // Will contain list of numbers
		text.append(SectionLabel.countText(number));
		final int[] flags = MainWindow.getFlags();
		String prevGroup = "";
		for (final ReportItem item : groupItems) {
			// A run is flushed only when the previous group is non-empty, so an item with an empty
			// group adds its number to the next item's run.
			if (!Strings.isEmpty(prevGroup)) {
				if (!prevGroup.equals(item.getGroup())) {
					if (Strings.isNotEmpty(prevGroup)) {
						text.append(SectionLabel.groupText(prevGroup));
						text.append(SectionLabel.numbersText(group));
					}
					group.clear();
				}
			}
			group.add(item.getNumber());
			prevGroup = item.getGroup();
		}
		// The loop never flushes the last run, so it is appended here.
		text.append(SectionLabel.groupText(prevGroup));
		text.append(SectionLabel.numbersText(group));
		sectionName.setContent(text.toString());
		MessageBoxPanel.add(sectionName);
	}

	public void setMessage(final String info) {
		setMessages(new String[] { //
			info });
	}

	/**
	 * Returns the label text with the trailing newline that setMessages adds; for example,
	 * setMessage("x") yields "x\n".
	 */
	public String getMessage() {
		return this.messageLabel.getText();
	}

	public void setMessages(final String[] lines) {
		final int[] flags = MainWindow.getFlags();
		final StringBuilder sb = new StringBuilder("");
		for (final String line : lines) {
			sb.append(line + "\n");
		}
		this.messageLabel.setText(sb.toString());
		this.messageLabel.repaint();
	}

	@Override
	public JFrame get() {
		return this.frame;
	}

	// decodes the packed string table; the second block uses another key
	static {
		// Segments are read back to back. The position steps past a length character, the segment
		// of that length is decoded into the next slot, and the character after it gives the next
		// length.
		final String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0015';
		int position = -1;
		int key = 52;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 106;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by its index, so the mask pattern restarts with every segment.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// When the first block is used up, a second block is processed with its own key and
			// starting length, and lastPart ends the loop after that block.
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = ' ';
			position = -1;
			key = 98;
			lastPart = true;
		}
		strings = decoded;
	}
}

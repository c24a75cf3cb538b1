/*
 * Static Swing handlers for actions on an Attachment within a Project: open an editor or viewer,
 * remove its route, export it to a file, or delete it after confirmation. All dialog texts and the
 * file suffix come from the messages table, which the static block at the end builds once, so the
 * handlers index it by fixed positions. Editing and deleting first call findDependents with
 * different flag pairs and show a notice instead of going on when that returns a non-empty list.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class EditorActions {
	
	
	/**
	 * The editor opens only when findDependents(exporter, true, true) is empty; otherwise an
	 * information dialog is shown and nothing opens.
	 */
	public static void showEditor(MainWindow4 frame, Attachment exporter) {
		Project project = frame.getSession();

		if (project.findDependents(exporter, true, true).size() > 0) {
			JOptionPane pane = new JOptionPane();

			pane.showMessageDialog(frame, messages[4], messages[6],
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			WaypointDialog wp = new WaypointDialog(project, exporter);

			wp.setVisible(true);
			wp.pack();
		}
	}

	/**
	 * Opens without any dependent check, unlike showEditor.
	 */
	public static void showViewer(Project project, Attachment exporter) {
		EntryListFrame wp = new EntryListFrame(project, exporter);


		wp.setVisible(true);
		wp.pack();
	} 

	public static void unlinkItem(Project session, Attachment exporter) {
		session.removeRoute(exporter);
	}

	public static void exportToFile(MainWindow4 frame, Attachment exporter) {
        int[] flags = Exporter2.getFlags();
        AppFileChooser fc = new AppFileChooser();
		
		fc.setDialogTitle(Messages.format(messages[10]));

		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);

		fc.addChoosableFileFilter(MainWindow4.SCRIPT_FILTER);
		fc.setFileFilter(MainWindow4.SCRIPT_FILTER);

		// A relative name resolves against the working directory, which seeds the chooser's
		// starting selection.
		File file = new File(exporter.getName());

		fc.setSelectedFile(file.getAbsoluteFile());

		int ok = fc
				.showDialog(frame, Messages.format(messages[14]));

		if (ok == JFileChooser.APPROVE_OPTION) {
			String filename = fc.getSelectedFile().getAbsolutePath();

			// The suffix from messages[13] is appended to whatever path the user chose.
			filename += messages[13];

			try {
				// The stream is closed whether export succeeds or throws; any exception, including
				// one from opening the file, is logged as messages[9] followed by its stack trace
				// and not rethrown.
				try (FileOutputStream out = new FileOutputStream(filename)) {
					exporter.export(new ExportSink(out), messages[12], messages[11], null, false, null);

					System.out.println(messages[2]);
				}
			} catch (Exception e1) {
				Logger logger = Log.v;
				String m = messages[9];
				String str = Log.stackTraceOf(e1);

				str = m + str;
				logger.error(str);
			}

			fc.setVisible(true);
		}
	}

	/**
	 * Deletion has three gates: a non-empty findDependents(exporter, true, false) blocks it with a
	 * notice; otherwise the user must confirm; then, if findDependents(exporter, false, false) is
	 * non-empty, a second confirmation naming the exporter is needed, and only YES removes it.
	 */
	public static void confirmDelete(MainWindow4 frame, Attachment exporter) {
		Project project = frame.getSession();

		if (project.findDependents(exporter, true,
				false).size() > 0) {
			JOptionPane pane = new JOptionPane();

			pane.showMessageDialog(frame,
					messages[7],
					messages[8], JOptionPane.INFORMATION_MESSAGE);
		} else {
			int ok1 = JOptionPane.showConfirmDialog(frame,
					messages[15],
					messages[1], JOptionPane.YES_NO_OPTION);

			if (ok1 == JOptionPane.YES_OPTION) {
				if (project.findDependents(exporter, false, false).size() > 0) {
					String name = exporter.getName();
				
					int ok = JOptionPane
							.showConfirmDialog(
									frame,
									messages[0] + name
											+ messages[5],
									messages[3],
									JOptionPane.YES_NO_OPTION);

					if (ok != JOptionPane.YES_OPTION)
						return;
				}

				project.removeExporter(exporter);
			}
		}
	}

	
	
	private static final String[] messages;
	
	// decodes the message table, packed in two strings with chunk lengths between the chunks
	static {
		// Sixteen slots, one per decoded chunk, so the packed data must hold at most sixteen
		// chunks.
		String[] names = new String[16];
		int index = 0;
		String val = "";
		int len = val.length();
		int off = 14;
		int base = 109;
		boolean secondPart = false;
		int pos = -1;

		while (true) {
			// The pre-increment steps past the length char that precedes each chunk; pos starts at
			// -1, so the first chunk is substring(0, 14), then pos becomes 14, off is read from
			// charAt(14), and the next chunk starts at 15.
			char[] chars = val.substring(++pos, pos + off).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 4;
					break;
				case 4:
					key = 83;
					break;
				case 5:
					key = 121;
					break;
				default:
					key = 60;
					break;
				}
				// Each char is XORed with base (109 for the first string, 55 for the second) and
				// with a key cycling over seven values by position within the chunk.
				chars[i] = (char) (chars[i] ^ base ^ key);
			} while (++i < chars.length);

			names[index++] = new String(chars).intern();

			// Reads the next chunk length when more data remains; at the end of the first string
			// it switches to the second with first length 27, and at the end of the second it
			// stops.
			if ((pos += off) < len) {
				off = val.charAt(pos);
			} else if (!secondPart) {
				secondPart = true;
				val = "";
				len = val.length();
				off = 27;
				base = 55;
				pos = -1;
			} else {
				break;
			}
		}

		messages = names;
	}
}

/*
 * Exports the main controller's items to a text report file that the user picks. The chosen path
 * is dropped if its parent directory fails the check, and the report suffix is made to appear once
 * at the end. A header line is built from a fixed table, then one line per item is written with
 * its name, three fractions as percentages and its description. Write failures are logged and end
 * the action. On success the output is logged and the user may open the containing folder.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

class ExportReportAction extends AbstractAction {

	final MainFrame2 owner;

	ExportReportAction(final MainFrame2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {

		MainFrame2.getContextTag();
		// Without a controller there are no items to export, so nothing is asked or written.
		if (owner.mainController == null) {
			return;
		}
		Path path = FileChooser.choosePath(Messages.text(strings[15]), null, strings[8], AppContext3.getInstance().getWorkingDirectory(), 0, null, true);
		// A path whose parent directory fails the check is treated like a cancelled dialog.
		if (path != null && !FileUtils2.checkDirectory(path.getParent())) {
			path = null;
		}
		if (path == null) {
			return;
		}
		String outPath = path.toFile().getAbsolutePath();
		// The suffix is stripped here and appended again on the next file name. So both "report"
		// and "report" plus the suffix produce the same file, with the suffix once.
		if (outPath.endsWith(strings[4])) {
			outPath = outPath.substring(0, outPath.length() - strings[4].length());
		}
		// The insertion order of the LinkedHashMap fixes the header column order. Only the values
		// are written, joined with no delimiter, so any separation must come from the table
		// entries themselves.
		Map<String, String> fieldsMap = new LinkedHashMap<String, String>();
		fieldsMap.put(strings[19], strings[11]);
		fieldsMap.put(strings[2], strings[6]);
		fieldsMap.put(strings[14], strings[16]);
		fieldsMap.put(strings[9], strings[5]);
		fieldsMap.put(strings[10], strings[1]);
		final File outputFile = new File(outPath + strings[4]);
		// Try-with-resources closes the writer on both success and IOException.
		try (final BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));) {
			out.write(String.join("", fieldsMap.values()) + "\n");
			List<BaseSolid> sigList = owner.mainController.getItems();
			if (!CollectionUtils.isEmpty(sigList)) {
				for (Iterator<BaseSolid> it = sigList.iterator(); it.hasNext();) {
					BaseSolid sig = it.next();

					List<String> vals = new ArrayList<String>();
					vals.add(Objects.toString(sig.getName(), ""));
					// Fractions are scaled to percent before formatting: 0.25 becomes 25.0. The
					// same scaling is used for all three fractions.
					vals.add(String.format(strings[13], 100.0 * sig.getPrimaryFraction()));
					vals.add(String.format(strings[18], 100.0 * sig.getSecondaryFraction()));
					vals.add(String.format(strings[18], 100.0 * sig.getTertiaryFraction()));
					vals.add(Objects.toString(sig.getDescription(false), ""));

					out.write(String.join("", vals) + "\n");
				}
			}
		} catch (final IOException ex) {
			// Returning here skips the success log and the open-folder prompt.
			Log.LOGGER.error(strings[3] + Log.formatException(ex));
			return;
		}
		Log.LOGGER.info(strings[12] + outputFile);

		// The prompt offers the output file's directory, not the file itself.
		final Path pathToOpen = outputFile.toPath().getParent();
		if (JOptionPane.showConfirmDialog(owner,
				Messages.text(strings[17]) + pathToOpen + "\n" + Messages.text(strings[7]),
				strings[0], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			BrowserLauncher.open(pathToOpen);
		}
	}

	private static final String[] strings;
	static {
		// Fills the twenty-entry table read by actionPerformed. Each chunk is XORed with the
		// current key combined with a mask that cycles every seven characters. After each chunk,
		// the next character gives the length of the following chunk. When one block is used up,
		// the loop switches once to a second block with its own key and first chunk length.
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 2;
		int index = -1;
		int key = 91;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 37;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second encoded block
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			index = -1;
			key = 16;
			secondPart = true;
		}
		strings = decoded;
	}

}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.Logger;

public class ProjectDialogs {

	public static void showEditorOrWarn(MainWindow2 dlg, Route route) {
		Project controller = dlg.getController();
		List<Item5> ddeps = controller.findDependents(route, true, true);
		if (ddeps.size() > 0) {
			JOptionPane optionPane = new JOptionPane();
			optionPane.showMessageDialog(dlg, strings[12], strings[10], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		RouteEditor ce = new RouteEditor(controller, (Attachment) route);
		ce.setVisible(true);
		ce.pack();
	}

	public static void showEntryWindow(Project project, Route route) {
		EntryListFrame ew = new EntryListFrame(project, route);
		ew.setVisible(true);
		ew.pack();
	}

	public static void deleteEntry(Project controller, Route route) {
		controller.removeRoute(route);
	}

	public static void exportEntry(MainWindow2 dlg, Route route) {
		ConfiguredFileChooser fc = new ConfiguredFileChooser();
		fc.setDialogTitle(Messages.getText(strings[11], new Object[0]));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		Route.tag();
		fc.setAcceptAllFileFilterUsed(false);
		FileFilter ff = MainWindow2.audioFilter;
		fc.addChoosableFileFilter(ff);
		fc.setFileFilter(ff);
		fc.setSelectedFile(new File(route.getPath()).getAbsoluteFile());
		int result = fc.showDialog(dlg, Messages.getText(strings[14], new Object[0]));
		if (result == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			String path = f.getAbsolutePath() + strings[3];
			try (FileOutputStream os = new FileOutputStream(path)) {
				ExportSink sink = new ExportSink(os);
				route.export(sink, strings[7], strings[0], null, false, null);
				System.out.println(strings[6]);
			} catch (Exception ex) {
				Logger logger = Log.logger;
				String reason = strings[5] + Log.describe(ex);
				logger.error(reason);
			}
			fc.setVisible(true);
		}
	}

	public static void confirmDelete(MainWindow2 dlg, Route route) {
		Project controller = dlg.getController();
		List<Item5> ddeps = controller.findDependents(route, true, false);
		if (ddeps.size() > 0) {
			JOptionPane optionPane = new JOptionPane();
			optionPane.showMessageDialog(dlg, strings[15], strings[1], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int result = JOptionPane.showConfirmDialog(dlg, strings[13], strings[4], JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			List<Item5> deps = controller.findDependents(route, false, false);
			if (deps.size() > 0) {
				String name = route.getPath();
				int mresult = JOptionPane.showConfirmDialog(dlg, strings[9] + name + strings[8], strings[2], JOptionPane.YES_NO_OPTION);
				if (mresult != JOptionPane.YES_OPTION) return;
			}
			controller.removeRoute(route);
		}
	}

	private static final String[] strings;

	static {
		// two packed parts of length-prefixed chunks, each unscrambled with its part's seed and a rolling mask
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int seed = 40;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 96;
						break;
					default:
						mask = 11;
						break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u001b';
			seed = 57;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}
	
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DialogActions {

	private static final String[] strings;

	// The strings are kept in two parts of length-prefixed, xor-masked segments.
	static {
		String[] decoded = new String[16];
		int index = 0;

		String encoded = "";
		int encodedLength = encoded.length();
		char c = '"';
		int i = -1;
		int key = 110;
		boolean secondPart = false;

		while (true) {
			i++;
			char[] value = encoded.substring(i, i + c).toCharArray();
			int p = 0;

			do {
				int mask;
				switch (p % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 14;
				}
				value[p] = (char) (value[p] ^ (key ^ mask));
				p++;
			} while (p < value.length);

			decoded[index++] = new String(value).intern();

			if ((i += c) < encodedLength) {
				c = encoded.charAt(i);
				continue;
			}

			if (secondPart) {
				break;
			}

			encoded = "";
			encodedLength = encoded.length();
			c = '\u000B';
			i = -1;
			key = 51;
			secondPart = true;
		}

		strings = decoded;
	}

    public static void openEditDialog(MainFrame mainFrame, Route node){
        Session session = mainFrame.getSession();
        if(session.findDependents(node, true, true).size() > 0){
            new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame, strings[15], strings[2], JOptionPane.INFORMATION_MESSAGE);
        }else{
            WaypointEditor editor = new WaypointEditor(session, node);
            editor.setVisible(true);
            editor.pack();
        }
    }

    public static void openDetailsDialog(Session session, Route node){
        ResultsFrame2 resultsFrame = new ResultsFrame2(session, node);
        resultsFrame.setVisible(true);
        resultsFrame.pack();
    }

    public static void removeItem(Session session, Route node){
        session.removeRoute(node);
    }

    public static void exportItem(MainFrame mainFrame, Route node){
        FileChooserDialog2 fc = new FileChooserDialog2();
        fc.setDialogTitle(Messages.get(strings[0], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame.SECOND_FILE_FILTER);
        fc.setFileFilter(MainFrame.SECOND_FILE_FILTER);
        fc.setSelectedFile(new File(node.getPath()).getAbsoluteFile());

        int returnValue = fc.showDialog(mainFrame, Messages.get(strings[8], new Object[0]));
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String dir = fc.getSelectedFile().getAbsolutePath() + strings[9];
            try (FileOutputStream fos = new FileOutputStream(dir)) {
                node.export(new ExportSink(fos), strings[13], strings[7], null, false, null);
                System.out.println(strings[1]);
            } catch (Exception ex) {
                Log.logger.error(strings[5] + Log.describe(ex));
            }
            fc.setVisible(true);
        }
    }

    public static void deleteItem(MainFrame mainFrame, Route node){
        int n;
        Session session = mainFrame.getSession();
        if(session.findDependents(node, true, false).size() > 0){
            new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame, strings[6], strings[14], JOptionPane.INFORMATION_MESSAGE);
        }else{
            n = JOptionPane.showConfirmDialog(mainFrame, strings[12], strings[10], JOptionPane.YES_NO_OPTION);
            if (n != 0) {
                return;
            }

            if(session.findDependents(node, false, false).size() > 0){
                String url  = node.getPath();
                n = JOptionPane.showConfirmDialog(mainFrame, strings[11] + url + strings[3] , strings[4], JOptionPane.YES_NO_OPTION);
                if (n != 0) {return;}
            }

            session.deleteRoute(node);

        }
    }
}

/*
 * Swing action that asks the user for one or more audio files and passes each chosen path to the
 * frame's controller, showing a notification after each one. The parent owns the chooser dialog,
 * while frame supplies the controller and is made visible after an approved choice. Cancelling
 * changes nothing. The dialog title, button label and notification text come from the strings
 * table built in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Action that lets the user pick files and adds each of them to the window's controller.
 */
class AddFilesAction extends AbstractAction {
    /**
     * Frame whose controller receives the paths and which is shown after adding; parent only owns
     * the dialog.
     */
    final MainWindow2 frame;
    private final MainWindow2 parent;

    AddFilesAction(MainWindow2 frame, String name, MainWindow2 parent) {
        super(name);
        this.frame = frame;
        this.parent = parent;
    }

	@Override
	public void actionPerformed(ActionEvent event) {
	    final ConfiguredFileChooser chooser = new ConfiguredFileChooser();
	    File[] files;
	    chooser.setDialogTitle(Messages.get(strings[0], new Object[0]));
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    String[] extensions = Project.getExtensions();
	    // Turning off the accept-all filter and making audioFilter the current filter leaves it as
	    // the only filter, so only files it accepts are offered.
	    chooser.setAcceptAllFileFilterUsed(false);
	    chooser.setMultiSelectionEnabled(true);
	    chooser.addChoosableFileFilter(MainWindow2.audioFilter);
	    chooser.setFileFilter(MainWindow2.audioFilter);
	    // The returned option is compared with APPROVE_OPTION. Any other result, such as
	    // cancelling, skips adding and leaves the frame's visibility untouched.
	    int n = chooser.showDialog(parent, Messages.get(strings[1], new Object[0]));
	    if (n == JFileChooser.APPROVE_OPTION) {
	        files = chooser.getSelectedFiles();
	        int i = 0;
	        // when extensions is non-null the first file is handled before the bounds check
	        if (extensions != null || i < files.length) {
	            do {
	                File file = files[i];
	                // Absolute paths are passed, so the controller gets a path that does not
	                // depend on the working directory.
	                frame.controller.addFile(file.getAbsolutePath());
	                final NotificationButton k = NotificationButton.getInstance();
	                // One popup appears per added file, so choosing three files shows three
	                // notifications.
	                k.showPopup(k.createAndAdd(new Object[]{strings[2]}));
	                i++;
	            } while (i < files.length);
	        }
	        frame.setVisible(true);
	    }
	}

    private static final String[] strings;
    static {
        // Builds the three strings segment by segment, the same way the other actions do. Segment
        // lengths come from the chars between segments, and each char is XORed with 12 ^ key, with
        // key cycling by index % 7. At index 0 the mask is 12 ^ 5 = 9.
        String[] stringArray = new String[3];
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = '\"';
        int n3 = -1;
        while (true) {
            n3++;
            char[] cArray = string.substring(n3, n3 + c).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 5;
                        break;
                    }
                    case 1: {
                        key = 123;
                        break;
                    }
                    case 2: {
                        key = 71;
                        break;
                    }
                    case 3: {
                        key = 119;
                        break;
                    }
                    case 4: {
                        key = 79;
                        break;
                    }
                    case 5: {
                        key = 89;
                        break;
                    }
                    default: {
                        key = 39;
                        break;
                    }
                }
                cArray[index] = (char) (cArray[index] ^ (12 ^ key));
                index++;
            } while (index < cArray.length);
            stringArray[n++] = new String(cArray).intern();
            if ((n3 += c) < n2) {
                c = string.charAt(n3);
            } else {
                break;
            }
        }
        strings = stringArray;
    }
}

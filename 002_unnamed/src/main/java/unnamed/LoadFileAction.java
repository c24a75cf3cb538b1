/*
 * Swing action that asks the user for one or more audio files and loads each one into the frame's
 * controller through a CountingDataInputStream. Each file is opened, read and closed on its own,
 * so a failure on one is logged and the loop moves on to the next. The controller's result is
 * stored in frame.dirty, and a notification is shown for each loaded file. After an approved
 * choice the frame is made visible. Messages and the log prefix come from the four-entry strings
 * table built in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

/**
 * Action that lets the user pick files and loads each of them through the window's controller.
 */
class LoadFileAction extends AbstractAction {
    final MainWindow2 frame;
    private final MainWindow2 parent;

    LoadFileAction(MainWindow2 frame, String name, MainWindow2 parent) {
        super(name);
        this.frame = frame;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setDialogTitle(Messages.get(strings[0], new Object[0]));

        String[] extensions = Project.getExtensions();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow2.audioFilter);
        chooser.setFileFilter(MainWindow2.audioFilter);
        // strings[3] is the approve-button label. strings[0] is the title, strings[1] the
        // notification and strings[2] the log prefix.
        int option = chooser.showDialog(parent, Messages.get(strings[3], new Object[0]));
        if (option == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.getSelectedFiles();
            int i = 0;
            // when extensions is non-null the first file is handled before the bounds check
            if (extensions != null || i < files.length) {
                do {
                    String absolutePath = files[i].getAbsolutePath();
                    // try-with-resources closes each stream before the next file is handled, even
                    // when loading throws.
                    try (FileInputStream stream = new FileInputStream(absolutePath)) {
                        CountingDataInputStream input = new CountingDataInputStream(stream);
                        // With no page list, the file is opened and closed without being read, and
                        // no notification appears.
                        if (frame.pageList != null) {
                            // dirty is overwritten for every file, so after the loop it holds the
                            // result for the last file that loaded.
                            frame.dirty = frame.controller.loadFrom(input, null);
                            final NotificationButton k = NotificationButton.getInstance();
                            k.showPopup(k.createAndAdd(new Object[]{strings[1]}));
                        }
                    }
                    catch (Exception e) {
                        final Logger logger = Log.logger;
                        String[] stringArray = strings;
                        final String string = Log.stackTrace(e);
                        logger.error(stringArray[2] + string);
                    }
                    i++;
                } while (i < files.length);
            }
            frame.setVisible(true);
        }
    }

    private static final String[] strings;
    static {
        String[] stringArray = new String[4];
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = '\"';
        int n3 = -1;
        // The mask for each char is base ^ key. For the first part, index 0 gives 98 ^ 23 = 117;
        // for the second part it gives 121 ^ 23 = 110.
        int base = 98;
        boolean secondPart = false;
        // the strings come from two packed parts, each with its own base key
        while (true) {
            n3++;
            char[] cArray = string.substring(n3, n3 + c).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 23;
                        break;
                    }
                    case 1: {
                        key = 24;
                        break;
                    }
                    case 2: {
                        key = 80;
                        break;
                    }
                    case 3: {
                        key = 42;
                        break;
                    }
                    case 4: {
                        key = 69;
                        break;
                    }
                    case 5: {
                        key = 9;
                        break;
                    }
                    default: {
                        key = 76;
                        break;
                    }
                }
                cArray[index] = (char) (cArray[index] ^ (base ^ key));
                index++;
            } while (index < cArray.length);
            stringArray[n++] = new String(cArray).intern();
            if ((n3 += c) < n2) {
                c = string.charAt(n3);
            } else if (!secondPart) {
                string = "";
                n2 = "".length();
                c = '\"';
                n3 = -1;
                base = 121;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = stringArray;
    }
}

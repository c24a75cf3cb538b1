/*
 * Static Swing actions for one entry of the project held by the frame's controller: opening an
 * editor or a results window, exporting the entry to a file picked in a chooser, and removing it.
 * Before editing or deleting, the project is asked for dependent accounts through
 * findDependencies, and a non-empty result stops the action with a message dialog. All user-facing
 * text comes from the messages table, which the static initializer fills once when the class
 * loads, before any method can read it.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NodeDialogs {
    public static void openEditor(MainFrame7 frame, Entry content) {
        Document4 project = frame.getController();
        // The flags here are true, true, unlike deleteEntry's first check with true, false; any
        // account returned blocks the editor, and the user only gets an informational dialog.
        java.util.List<Account> problems = project.findDependencies(content, true, true);
        if (problems.size() > 0) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,
                    messages[3], messages[15],
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        EntryEditor contentEditor = new EntryEditor(project,content);
        //Show it.
        contentEditor.setVisible(true);
        contentEditor.pack();
    }

    // Shows a window for the entry.
    public static void openWindow(Document4 project, Entry content) {
        ResultsFrame contentViewer = new ResultsFrame(project,content);
        //Show it.
        contentViewer.setVisible(true);
        contentViewer.pack();
    }

    // Removes the entry's node from the project.
    public static void removeEntry(Document4 project, Entry content) {
        project.removeEntry(content);
    }

    // Export an entry to a file chosen by the user.
    public static void exportEntry(MainFrame7 frame, Entry content) {
        // The chooser shows only files accepted by MainFrame7.mediaFilter, because the accept-all
        // filter is removed. It starts on the entry's name, resolved against the working
        // directory.
        ConfiguredFileChooser ArchiveFileChooser = new ConfiguredFileChooser();
        ArchiveFileChooser.setDialogTitle(Messages.format(messages[11], new Object[0]));
        ArchiveFileChooser.setFileSelectionMode(
                JFileChooser.FILES_ONLY);
        ArchiveFileChooser.setAcceptAllFileFilterUsed(false);
        ArchiveFileChooser.addChoosableFileFilter(MainFrame7.mediaFilter);
        ArchiveFileChooser.setFileFilter(MainFrame7.mediaFilter);
        ArchiveFileChooser.setSelectedFile(
                new java.io.File(content.getName()).getAbsoluteFile());
        int returnValue = ArchiveFileChooser.showDialog(frame,
                Messages.format(messages[6], new Object[0]));
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // A suffix from the messages table is appended to the chosen path whatever that path
            // already ends with.
            String archivename = ArchiveFileChooser.getSelectedFile()
                    .getAbsolutePath() + messages[14];
            try {
                // try-with-resources closes the stream even when export throws. Any exception,
                // including failure to open the file, is caught below and only logged, so the user
                // sees no error dialog.
                try (FileOutputStream archiveStream = new FileOutputStream(
                        archivename)) {
                    content.export(new ExportSink(archiveStream),
                            messages[12],
                            messages[13], null, false, null);
                    System.out.println(messages[4]);
                }
            } catch (Exception ex) {
                Log.logger.error(messages[5] + Log.describe(ex));
            }
            ArchiveFileChooser.setVisible(true);
        }
    }

    // Deletes the entry after the user confirms it.
    public static void deleteEntry(MainFrame7 frame, Entry content) {
        Document4 project = frame.getController();
        // This first check blocks deletion outright when it returns any account, before the user
        // is even asked to confirm.
        java.util.List<Account> problems = project.findDependencies(content, true,
                false);
        if (problems.size() > 0) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,
                    messages[9], messages[7],
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int option = JOptionPane.showConfirmDialog(frame,
                messages[2], messages[8],
                JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            // Runs only after the user agrees. A second lookup with both flags false finds
            // dependencies that need one more confirmation, which names the entry; declining
            // leaves the project unchanged.
            problems = project.findDependencies(content, false, false);
            if (problems.size() > 0) {
                String names = content.getName();
                option = JOptionPane.showConfirmDialog(frame,
                        messages[1] + names +
                                messages[0],
                        messages[10], JOptionPane.YES_NO_OPTION);
                if (option != JOptionPane.YES_OPTION) return;
            }
            // Reached when the second lookup is empty or when the user has confirmed twice.
            project.removeEntry(content);
        }
    }

    /**
     * Filled once by the static initializer below. The methods index it at fixed positions up to
     * 15.
     */
    private static final String[] messages;

    // Decodes the packed string table: each chunk is xored with its part's key
    // and a repeating seven-value mask.
    static {
        // Sixteen slots; count advances once per decoded chunk, so the packed data must give at
        // most that many chunks.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 'R';
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        while (true) {
            // Starting from -1 this moves to 0. Later it steps past the character that held the
            // chunk length, so each chunk begins just after its length character.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // When packed text remains, the character right after this chunk is read as the next
            // chunk's length.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first part runs out, the loop switches once to a second part with its own
            // first chunk length and key. The lastPart flag ends the loop after that second part.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 38;
        }
        messages = decoded;
    }

}

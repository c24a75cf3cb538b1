/*
 * Offers the same window as the setup frame, with a toolbar button, a status label and a progress
 * bar, but the button starts an UpdateTask on a new thread. Static initialization fills the
 * strings table used for captions, layout positions, log name, property key and file names, and
 * creates a one-thread executor because singleThread is set to true first. collectFiles walks a
 * directory tree and turns every accepted regular file into a FileItem, and chooseDirectory opens
 * a directory picker; both are package-private. main shows the window, polls until it is disposed,
 * then logs and deletes a marker file if one exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class UpdateWindow extends JFrame {
    /**
     * Package-private so classes in this package can set progress and status text; the bar spans 0
     * to 1000.
     */
    JProgressBar progressBar;
    JLabel statusLabel;
    private JButton actionButton;
    private JToolBar toolBar;

    /**
     * Always set to true in the static block before the executor is built, so the pool below has
     * exactly one thread.
     */
    private static boolean singleThread;

    static final ExecutorService executor;

    private static final String[] strings;

    /**
     * Applied by position modulo 7, so the character at position 7 uses 92 again and position 9
     * uses 50.
     */
    private static final int[] STRING_KEYS = { 92, 68, 50, 111, 17, 40, 15 };

    static {
        String[] decoded = new String[14];
        // The count returned by the first call tells the second call where to continue in the
        // 14-entry table.
        int count = decodeChunks("", '\u0016', 8, decoded, 0);
        decodeChunks("", 'l', 51, decoded, count);
        strings = decoded;

        singleThread = true;
        executor = singleThread ? Executors.newFixedThreadPool(1) : Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    // Decodes length-prefixed chunks, each XOR-ed with the key and a 7-entry table.
    private static int decodeChunks(String data, int length, int key, String[] out, int index) {
        int pos = -1;

        // The first chunk's length comes from the argument; each later chunk's length is the
        // character right after the previous chunk, which the pos++ then steps over.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();

            int j = 0;
            do {
                chars[j] ^= key ^ STRING_KEYS[j % 7];
                j++;
            } while (j < chars.length);

            out[index++] = new String(chars).intern();
            pos += length;

            // Stops once the position passes the end of data, returning the next unused index.
            if (pos >= data.length())
                return index;

            length = data.charAt(pos);
        }
    }

    public UpdateWindow() throws HeadlessException {
        var mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        toolBar = new JToolBar(JToolBar.HORIZONTAL);

        actionButton = createButton(strings[6], "", e -> startWorker());
        toolBar.add(actionButton);

        toolBar.setFloatable(false);
        // The string is used by the content pane's layout as the toolbar's position name.
        getContentPane().add(strings[1], toolBar);

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[4]);

        // Sets only the minimum width to 400; each height stays as the component reported it.
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        mainPanel.add(statusLabel);
        mainPanel.add(progressBar);
        getContentPane().add(strings[8], mainPanel);
        progressBar.setValue(0);
        this.pack();
    }

    private void startWorker() {
        // A new thread per click, so repeated clicks can run several tasks at once.
        var task = new UpdateTask(this, this);
        new Thread(task).start();
    }

    final void collectFiles(File dir, ArrayList<FileItem> fileItems) {
        // Returns null if dir is not a directory or cannot be read, and that case adds nothing;
        // subdirectories are reached only if SCAN_FILTER accepts them.
        var files = dir.listFiles(FileFilters.SCAN_FILTER);

        if (files != null)
            for (var file : files)
                if (file.isDirectory()) {
                    // Any subdirectory whose name contains this string is skipped along with its
                    // whole subtree.
                    if (file.getName().contains(strings[13]))
                        continue;

                    // Recursion adds the files of nested folders to the same list, depth first, in
                    // the order listFiles returns entries.
                    collectFiles(file, fileItems);
                } else
                    fileItems.add(new FileItem(new PathEntry(file.toPath())));
    }

    final File chooseDirectory() {
        var fileChooser = new ConfiguredFileChooser();
        fileChooser.setDialogTitle(strings[5]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // Starts in a fixed path from the strings table instead of one read from a system
        // property.
        fileChooser.setCurrentDirectory(new File(strings[12]));

        int result = fileChooser.showDialog(this, strings[11]);
        // Null means the user did not approve a directory.
        return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
    }

    private JButton createButton(String caption, String tooltip, ActionListener actionListener) {
        var button = new JButton(caption);
        button.setToolTipText(tooltip);
        button.addActionListener(actionListener);
        return button;
    }

    public static void main(String[] args) {
        Log.configure(strings[9]);
        var window = new UpdateWindow();
        window.setTitle(strings[0]);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setSize(new Dimension(400, 300));
        window.setVisible(true);

        var name = System.getProperty(strings[2]);

        if (name == null)
            name = "";

        // With no property set, the name is empty and the marker is looked up relative to the
        // working directory.
        var marker = Paths.get(name).resolve(strings[10]);

            // Keeps sleeping 500 ms while the window is visible; after disposal, it deletes the
            // marker only if it exists and otherwise ends main at once.
            do {
                if (window.isVisible()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        Log.logger.debug(Log.trace(ex));
                    }
                } else if (marker.toFile().exists()) {
                    Log.logger.info(strings[3] + marker + strings[7]);
                    // Flushing before the 100 ms pause gets the log line written before the file
                    // is removed.
                    Log.flush();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Log.logger.debug(Log.trace(ex));
                    }

                    break;
                } else
                    return;
            } while (true);

        try {
            // deleteIfExists does not fail if the file vanished after the check; any other I/O
            // error is only logged at debug level.
            Files.deleteIfExists(marker);
        } catch (IOException ex) {
            Log.logger.debug(Log.trace(ex));
        }
    }

    // Throws the given exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so a checked exception escapes without a throws
        // clause; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

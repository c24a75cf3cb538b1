/*
 * Shows copy progress either in a small Swing window or, when no window is built, by logging the
 * same status and progress text. The constructor optionally builds the frame and then starts the
 * work. If no job list is given, it asks for a directory and scans it to make one. It then hands
 * the list to a ScanTask2, which reports back through setStatus. Whether frame is null decides, in
 * every output helper, between widgets and the logger. Display strings come from a static table
 * filled in the static initializer before any instance exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.Logger;

public class ProgressWindow {

    /**
     * Eighteen-entry text table filled once by the static initializer; code reads it only by fixed
     * index.
     */
    private static final String[] strings;

    /**
     * Null when no window was requested; the output helpers then log instead of touching widgets.
     */
    JFrame frame;
    JProgressBar progressBar;

    private JButton actionButton;
    private JLabel statusLabel;

    boolean quiet;

    /**
     * Shared pool with one thread per available processor, created after the string table.
     */
    static final ExecutorService executor;

    static {
        // Each chunk's characters are XORed with a pass mask (39 on the first pass, 49 on the
        // second) and one of seven constants picked by index % 7; the result is interned into the
        // next table slot.
        String[] decoded = new String[18];
        int count = 0;
        String text = "";
        int textLength = ""
                .length();
        char key = '\r';
        int pos = -1;
        l1:
        while (true) {

            int mask = 39;
            pos++;
            // key is the chunk length: 13 for the first chunk, then taken from the character that
            // follows each chunk.
            String chunk = text.substring(pos, pos + key);

            int state = -1;
            while (true) {

                switch (state) {
                    case 0:
                        mask = 49;
                        pos++;
                        chunk = text.substring(pos, pos + key);
                        state = 0;
                    // Case 0 advances to the next chunk of the second pass and falls through to
                    // decode it.
                    default:
                        char[] chars = chunk.toCharArray();
                        int charCount = chars.length;
                        int index = 0;
                        do {
                            char c1 = chars[index];
                            char c2;
                            switch (index % 7) {
                                case 0:
                                    c2 = 30;
                                    break;
                                case 1:
                                    c2 = 71;
                                    break;
                                case 2:
                                    c2 = 98;
                                    break;
                                case 3:
                                    c2 = 101;
                                    break;
                                case 4:
                                    c2 = 80;
                                    break;
                                case 5:
                                    c2 = 79;
                                    break;
                                default:
                                    c2 = 53;
                            }
                            chars[index] = (char) (c1 ^ mask ^ c2);
                            index++;
                        } while (index < charCount);
                        decoded[count++] = new String(chars).intern();
                        // Past the end of the first text, the loop switches to the second text
                        // with mask 49 and a first chunk length of 19; past the end of the second,
                        // it leaves the outer loop.
                        if ((pos += key) >= textLength) {
                            if (state == 0)
                                break l1;
                            text = "";
                            textLength = ""
                                    .length();
                            key = 19;
                            pos = -1;
                            state = 0;
                            continue;
                        }
                        key = text.charAt(pos);
                        if (state == 0)
                            continue;
                        continue l1;
                }
            }

        }

        strings = decoded;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    /**
     * If the window is shown and ArrayGuard.get() returns null, no work is started; otherwise
     * startWork runs on the constructor's thread.
     */
    public ProgressWindow(boolean showWindow, List<CopyJob> job, boolean quiet) throws HeadlessException {
        int[] notNull = ArrayGuard.get();
        this.quiet = quiet;
        if (showWindow) {
            buildWindow();
            if (notNull == null)
                return;
        }
        startWork(job);
    }

    private void buildWindow() {
        frame = new JFrame();

        JPanel statusPane = new JPanel();
        statusPane.setLayout(new BoxLayout(statusPane, BoxLayout.Y_AXIS));

        JToolBar controlPane = new JToolBar(SwingConstants.HORIZONTAL);
        ButtonListener2 buttonListener = new ButtonListener2(this);
        actionButton = ButtonFactory.createButton(new Messages(strings[10]), Messages.DEFAULT_STYLE, buttonListener);
        controlPane.add(actionButton);
        controlPane.setFloatable(false);
        frame.getContentPane().add(strings[9], controlPane);

        // The bar is created with maximum 1000 but reset to 100 below, so values run 0 to 100.
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[16]);
        progressBar.setMinimumSize(new Dimension(400, (int) progressBar.getMinimumSize().getHeight()));
        progressBar.setMaximum(100);
        statusLabel.setMinimumSize(new Dimension(400, (int) statusLabel.getMinimumSize().getHeight()));
        statusPane.add(statusLabel);
        statusPane.add(progressBar);
        frame.getContentPane().add(strings[2], statusPane);
        progressBar.setValue(0);

        // pack sizes the frame first, but the later setSize forces it to 400x300.
        frame.pack();
        frame.setTitle(strings[12]);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }

    /**
     * Opens a window with no job list, then polls every 500 ms until the frame is gone or hidden.
     * After that, if the flag file exists, it logs, shuts down logging, waits 100 ms and deletes
     * the file before exiting the loop.
     */
    public static void main(String[] args) {
        Log.init(strings[17]);

        ProgressWindow window = new ProgressWindow(true, null, false);
        String tmpDir = System.getProperty(strings[1]);
        // Guards against a missing system property so Paths.get is never given null.
        if (tmpDir == null)
            tmpDir = "";
        Path flagFile = Paths.get(tmpDir).resolve(strings[7]);

        for (; ; ) {
            if (window.frame == null || !window.frame.isVisible()) {
                if (!flagFile.toFile().exists())
                    break;
                Log.logger.info(strings[4] + flagFile + strings[3]);
                Log.shutdown();
                try {
                    // wait additional 100ms
                    //noinspection BusyWait
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.logger.error(strings[5] + e.getMessage() + "\n" + e.getStackTrace());
                    // Restores the interrupt flag, since catching the exception clears it.
                    Thread.currentThread().interrupt();
                }
                // The loop ends whether or not the delete succeeds.
                try {
                    Files.deleteIfExists(flagFile);
                } catch (IOException ignore) {
                    break;
                }
                break;
            }
            try {
                //noinspection BusyWait
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.error(strings[15] + e.getMessage() + "\n" + e.getStackTrace());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Progress starts at 0; a null job list means the user picks a directory, and its scan results
     * become the job.
     */
    private void startWork(List<CopyJob> job) {
        setProgress(0);
        if (job == null) {
            setStatus(strings[13]);
            File path = chooseDirectory();
            job = new ArrayList<>();
            MediaFileUtils.scanFiles(path, job);
            // No valid directory: the user is told and no task is started.
            if (path == null || !path.isDirectory()) {
                showMessage(strings[11]);
                return;
            }
        }
        ScanTask2 task = new ScanTask2(this, job);
        // With a window, the task runs on a new thread so the caller is not blocked; without one,
        // run() executes it synchronously on the current thread.
        if (frame != null)
            new Thread(task).start();
        else new Thread(task).run();
    }

    private void showMessage(String message) {
        // Headless mode: messages go to the logger instead of a dialog.
        if (frame == null)
            Log.logger.info(message);
        else JOptionPane.showMessageDialog(frame, message);
    }

    final void setStatus(String status) {
        if (frame == null)
            Log.logger.info(status);
        else statusLabel.setText(status);
    }

    private void setProgress(int progress) {
        // Logged progress is the number followed by the suffix string from the table.
        if (frame == null)
            Log.logger.info(progress + strings[0]);
        else progressBar.setValue(progress);
    }

    @SuppressWarnings("ReturnOfNull")
    private File chooseDirectory() {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setDialogTitle(strings[8]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        chooser.setCurrentDirectory(new File(System.getProperty(strings[14])));
        int returnVal = chooser.showDialog(frame, strings[6]);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

}

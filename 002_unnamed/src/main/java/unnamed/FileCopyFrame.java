/*
 * Builds a Swing window for choosing a source path and a target file, then hands both paths to
 * FileProcessor.process. All labels, layout constraints, chooser settings and log messages come
 * from the strings table, which is filled once when the class loads. Each chooser method copies
 * its chooser's selection into a text field and enables the process button once both fields are
 * non-empty. The process button reads both fields when it is clicked, so any text typed into them
 * after a choice is what gets passed on.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileCopyFrame extends JFrame
{

    private static final long serialVersionUID = 6799445635809230958L;
    private JPanel contentPanel;
    private JTextField sourceField;
    private JTextField targetField;
    /**
     * Starts disabled, and only chooseSource or chooseTarget enable it; typing into or clearing
     * the fields never changes its state.
     */
    private JButton processButton;
    /**
     * Each chooser is kept as a field and reused, so a JFileChooser reopens in the directory it
     * last showed.
     */
    private ConfiguredFileChooser sourceChooser;
    private ConfiguredFileChooser targetChooser;
    /**
     * Holds 38 interned entries, indexed 0 to 37 throughout the class; it is filled before any
     * constructor runs.
     */
    private static final String[] strings;

    /**
     * Decodes the string table: each block is a sequence of length-prefixed chunks,
     * every character XOR-ed with the block mask and a 7-entry key.
     */
    static
    {
        final String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '.';
        // Starting at -1 means the offset++ at the top of the loop lands on index 0, so the
        // initial chunkLength covers the first chunk with no length character in front of it.
        int offset = -1;
        int mask = 44;
        boolean lastBlock = false;

        while (true) {
            offset++;
            final char[] arr = data.substring(offset, offset + chunkLength).toCharArray();

            int i2 = 0;
            do {
                final int key;
                switch (i2 % 7) {
                    case 0: {
                        key = 11;
                        break;
                    }
                    case 1: {
                        key = 122;
                        break;
                    }
                    case 2: {
                        key = 122;
                        break;
                    }
                    case 3: {
                        key = 16;
                        break;
                    }
                    case 4: {
                        key = 17;
                        break;
                    }
                    case 5: {
                        key = 84;
                        break;
                    }
                    default:
                        key = 2;
                        break;
                }
                // The effective key is mask XOR key[i2 % 7], so the key pattern repeats every 7
                // characters and changes whenever mask changes for the second block.
                arr[i2] = (char) (arr[i2] ^ (mask ^ key));
                ++i2;
            } while (i2 < arr.length);
            decoded[count++] = new String(arr).intern();

            // After a chunk, the character at the new offset is the next chunk's length, and the
            // offset++ at the loop top steps past it. The second block stops the loop once it is
            // used up.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first-chunk length and mask, and sets
            // lastBlock so the loop ends when this block runs out.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0017';
            offset = -1;
            mask = 23;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void main(final String[] args)
    {
        // Swing components must be built on the event dispatch thread, so construction is queued
        // there and not run on the main thread.
        EventQueue.invokeLater(new Launcher());
    }

    // opens the frame (the role 004's MainLauncher, which opens its item table dialog, stood for here)
    static class Launcher implements Runnable
    {
        @Override
        public void run()
        {
            // If construction throws, the exception is only logged at debug level and no window
            // appears.
            try
            {
                new FileCopyFrame().setVisible(true);
            }
            catch (Exception e)
            {
                Log.logger.debug(Log.formatTrace(e));
            }
        }
    }

    /**
     * Main frame of the program
     */
    public FileCopyFrame()
    {
        // Closing the window ends the JVM with status 0, while the exit button uses status 2.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 233);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        // Column and row constraints come from the table, and each add call below takes its own
        // cell constraint from the table, so all placement is set by those entries.
        contentPanel.setLayout(new MigLayout("", strings[16], strings[7]));
        final JLabel label_1 = new JLabel(strings[34]);
        contentPanel.add(label_1, strings[8]);
        /**
         * Source File Name Field
         */
        sourceField = new JTextField();
        contentPanel.add(sourceField, strings[28]);
        sourceField.setColumns(10);
        final JButton sourceButton = new JButton(strings[21]);
        contentPanel.add(sourceButton, strings[19]);
        final JLabel label_2 = new JLabel(strings[35]);
        contentPanel.add(label_2, strings[27]);
        /**
         * Target File Name Field
         */
        targetField = new JTextField();
        contentPanel.add(targetField, strings[17]);
        targetField.setColumns(10);
        final JButton targetButton = new JButton(strings[26]);
        contentPanel.add(targetButton, strings[20]);
        /**
         * "Process File" Button
         */
        processButton = new JButton(strings[32]);
        processButton.setEnabled(false);
        contentPanel.add(processButton, strings[4]);
        /**
         * "Exit" button
         */
        final JButton exitButton = new JButton(strings[6]);
        final int[] check = RuntimeFlags.get();
        contentPanel.add(exitButton, strings[30]);
        /**
         * Source Chooser Creation
         */
        sourceChooser = new ConfiguredFileChooser();
        // The source chooser accepts directories as well as files, so the source path may name a
        // folder.
        sourceChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        sourceChooser.setDialogTitle(strings[0]);
        sourceChooser.setFileFilter(new FileNameExtensionFilter(strings[31], strings[25]));
        /**
         * Target Chooser Creation
         */
        targetChooser = new ConfiguredFileChooser();
        targetChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        targetChooser.setDialogTitle(strings[37]);
        targetChooser.setFileFilter(new FileNameExtensionFilter(strings[5], strings[29]));
        // Pre-fills the target chooser's file name before any selection is made.
        targetChooser.setSelectedFile(new File(strings[12] + TextResolver.resolve(strings[2]) + strings[11]));
        sourceButton.addActionListener((e) -> {
            chooseSource();
        });
        targetButton.addActionListener((e) -> {
            chooseTarget();
        });
        processButton.addActionListener((e) -> {
            final String[] fileNames;
            // Source comes first and target second, read when the button is clicked rather than
            // when the choosers returned.
            fileNames = new String[] { sourceField.getText(), targetField.getText() };
            FileProcessor.process(fileNames);
        });
        exitButton.addActionListener((e) -> {
            Logging.LOGGER.info(strings[15]);
            this.setVisible(false);
            // Hides the frame and then ends the JVM with exit status 2.
            System.exit(2);
        });
        if (check != null) {
            ConsoleOutput.print("");
        }
    }

    /**
     * Opens the source File Chooser
     */
    private void chooseSource()
    {
        final int[] check;
        check = RuntimeFlags.get();
        // showOpenDialog blocks until the user closes it and returns APPROVE_OPTION, CANCEL_OPTION
        // or ERROR_OPTION.
        final int val = sourceChooser.showOpenDialog(this);
        requestFocus();
        switch (val) {
            case JFileChooser.APPROVE_OPTION: {
                if (sourceChooser.getSelectedFile() != null) {
                    sourceField.setText(sourceChooser.getSelectedFile().getAbsolutePath());
                    Logging.LOGGER.info(strings[24] + sourceField.getText());
                    // The target is derived from the source's folder: everything before the last
                    // backslash (char 92), followed by table strings. For C:\in\data.txt, the part
                    // kept is C:\in. With no backslash, lastIndexOf gives -1 and substring throws,
                    // so a backslash-separated path is assumed.
                    targetField.setText(sourceField.getText().substring(0, sourceField.getText().lastIndexOf(92))
                                                + strings[13] + TextResolver.resolve(strings[3]) + strings[14]);
                    Logging.LOGGER.info(strings[33] + targetField.getText());
                }
                else {
                    return;
                }
                // A successful choice that leaves both fields non-empty returns silently when
                // check is null. When check is non-null, it logs and then breaks to the error log
                // below.
                if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
                    processButton.setEnabled(true);
                    if (check != null) {
                        Logging.LOGGER.info(strings[22]);
                        break;
                    }
                }
                else {
                    return;
                }
                return;
            }
            // Cancelling logs at info level and then still reaches the error log after the switch.
            // ERROR_OPTION goes straight to it.
            case JFileChooser.CANCEL_OPTION: {
                Logging.LOGGER.info(strings[22]);
                break;
            }
            case JFileChooser.ERROR_OPTION: {
                break;
            }
            default:
                return;
        }
        Logging.LOGGER.error(strings[23]);
    }

    /**
     * Opens the target File Chooser
     */
    private void chooseTarget()
    {
        Logging.LOGGER.info(strings[1]);
        // Uses an open dialog rather than a save dialog, so the chooser is filtered and labelled
        // like the source one.
        final int val = targetChooser.showOpenDialog(this);
        final int[] check = RuntimeFlags.get();
        requestFocus();

        switch (val) {
            case JFileChooser.APPROVE_OPTION: {
                if (targetChooser.getSelectedFile() != null) {
                    targetField.setText(targetChooser.getSelectedFile().getAbsolutePath());
                    // Appends the same suffix chooseSource puts on its derived target, only if it
                    // is missing. Choosing C:\out\a becomes C:\out\a plus the suffix, and a name
                    // that already ends with it is left unchanged.
                    if (!targetField.getText().endsWith(strings[14])) {
                        targetField.setText(targetField.getText() + strings[14]);
                        Logging.LOGGER.info(strings[36] + targetField.getText());
                    }
                }
                else {
                    return;
                }

                // Same outcome rules as in chooseSource: a silent return on success when check is
                // null, otherwise an info log followed by the error log.
                if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
                    processButton.setEnabled(true);
                    Logging.LOGGER.info(strings[18]);
                    if (check != null) {
                        Logging.LOGGER.info(strings[9]);
                        break;
                    }
                }
                else {
                    return;
                }
                return;
            }
            case JFileChooser.CANCEL_OPTION: {
                Logging.LOGGER.info(strings[9]);
                break;
            }
            case JFileChooser.ERROR_OPTION: {
                break;
            }
            default:
                return;
        }
        Logging.LOGGER.error(strings[10]);
    }
}

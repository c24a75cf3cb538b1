/*
 * A fixed-size window in which the user picks an input folder and an output file and then runs a
 * conversion. Convert calls FileScanner3.scanPath on the input path, then CacheLoader.parseFiles,
 * then CacheWriter.writeCache on a map that MapFactory creates for the output path. A ResultDialog
 * for the output file is shown at the end. The Convert button starts disabled. It is enabled once
 * both fields are filled, either by the two file choosers or by an input path passed as the first
 * command-line argument, from which the output path is derived.
 */
package unnamed;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileConvertFrame extends JFrame
{

    /**
     * Holds the input path; its text is what Convert passes to the scanner.
     */
    private JTextField inputField;
    /**
     * Holds the output path; it is used both to create the map and to open the result dialog.
     */
    private JTextField outputField;
    /**
     * Disabled at construction; nothing in this class disables it again once it is enabled.
     */
    private JButton convertButton;
    private ConfiguredFileChooser inputChooser;
    private ConfiguredFileChooser outputChooser;
    private static final String[] strings;

    // Decodes the string table
    static
    {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 12;
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 16;
            position = -1;
            key = 11;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Without arguments the path stays empty, which the constructor treats as no initial input;
     * any exception thrown while building or showing the frame is only printed.
     */
    public static void main(String[] args)
    {
        try
        {
            String path = new String();
            if (args.length > 0)
            {
                path = args[0];
            }
            FileConvertFrame frame = new FileConvertFrame(path);
            frame.setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public FileConvertFrame(String initPath)
    {
        setResizable(false);

        setTitle(strings[7]);
        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 190);

        JPanel contentPane;
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);

        inputField = new JTextField();
        inputField.setColumns(10);

        JButton inputBrowseButton;
        inputBrowseButton = new JButton(strings[0]);

        JLabel lblImportFolder;
        lblImportFolder = new JLabel(strings[1]);

        JLabel lblExportFile;
        lblExportFile = new JLabel(strings[8]);

        outputField = new JTextField();
        outputField.setColumns(10);
        // Starts as the absolute form of a table entry, so the output field is not empty even
        // before a file is chosen.
        outputField.setText(new File(strings[4])
                .getAbsolutePath());

        JButton outputBrowseButton;
        outputBrowseButton = new JButton(strings[13]);

        convertButton = new JButton(strings[6]);
        convertButton.setEnabled(false);

        JButton exitButton;
        exitButton = new JButton(strings[9]);

        inputChooser = new ConfiguredFileChooser();
        // Restricted to folders, matching the folder scan Convert runs on the input path.
        inputChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        inputChooser.setDialogTitle(strings[12]);

        // The settings are fetched here; the only later use is the null check at the end of the
        // constructor.
        Settings3[] settings=MapFactory.getSettings();

        outputChooser = new ConfiguredFileChooser();
        outputChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        outputChooser.setDialogTitle(strings[3]);
        // Output choices are filtered by extension, and a default file is preselected so the
        // dialog opens with a name filled in.
        outputChooser.setFileFilter(new FileNameExtensionFilter(strings[11], strings[2]));
        outputChooser.setSelectedFile(new File(strings[5]));

        GroupLayout gl_contentPane;
        gl_contentPane = new GroupLayout(contentPane);
        // Both text fields prefer 325 pixels and may grow, while Convert and Exit each prefer 206
        // pixels and share the bottom row, split by an unrelated gap.
        gl_contentPane.setHorizontalGroup(
                gl_contentPane.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_contentPane.createSequentialGroup()
                                .addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_contentPane.createSequentialGroup()
                                                .addGap(2)
                                                .addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
                                                                .addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
                                                                        .addComponent(inputField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                                                                        .addComponent(outputField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
                                                                .addGap(18)
                                                                .addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(outputBrowseButton)
                                                                        .addComponent(inputBrowseButton)))
                                                        .addGroup(gl_contentPane.createSequentialGroup()
                                                                .addComponent(convertButton, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                .addComponent(exitButton, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))))
                                        .addGroup(gl_contentPane.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(lblImportFolder))
                                        .addGroup(gl_contentPane.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(lblExportFile)))
                                .addContainerGap())
        );
        Settings3[] settings1 = settings;
        // Rows from top to bottom: input label, input field with its browse button, output label,
        // output field with its browse button, then Exit and Convert on one baseline.
        gl_contentPane.setVerticalGroup(
                gl_contentPane.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_contentPane.createSequentialGroup()
                                .addComponent(lblImportFolder)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(inputField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(inputBrowseButton))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lblExportFile)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(outputField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(outputBrowseButton))
                                .addGap(7)
                                .addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(exitButton)
                                        .addComponent(convertButton))
                                .addContainerGap(32, Short.MAX_VALUE))
        );
        contentPane.setLayout(gl_contentPane);

        inputBrowseButton.addActionListener(e -> chooseInputFile());
        outputBrowseButton.addActionListener(e -> chooseOutputFile());
        // The steps run in this order on the event thread: scan the input path, parse, write the
        // map for the output path, then show the result.
        convertButton.addActionListener(e ->
        {
            FileScanner3.scanPath(inputField.getText());
            CacheLoader.parseFiles();
            CacheWriter.writeCache(MapFactory.createMap(outputField.getText()));
            new ResultDialog(new File(outputField.getText()), this).setVisible(true);
        });
        exitButton.addActionListener(e ->
        {
            // Exit hides the frame and ends the JVM with status 2.
            setVisible(false);
            System.exit(2);
        });

        // An empty path, as passed by main without arguments, skips prefilling and leaves Convert
        // disabled.
        if (!initPath.equals(new String()))
        {
            inputField.setText(initPath);
            Log.logger.info(strings[16] + inputField.getText());

            // The output path is the input path cut at its last backslash plus a table entry, so
            // for input C:\data\in the base is C:\data. The input must contain a backslash,
            // because lastIndexOf returns -1 otherwise and substring then throws.
            outputField.setText(inputField.getText().substring(0, inputField.getText().lastIndexOf('\\')) + strings[10]);
            Log.logger.info(strings[14] + outputField.getText());
            convertButton.setEnabled(true);
        }

        if (settings1 == null)
        {
            Tools.log("");
        }
    }

    /**
     * Only APPROVE_OPTION with a selected file changes anything; cancel or error leaves both
     * fields as they were.
     */
    private void chooseInputFile()
    {
        int result = inputChooser.showOpenDialog(FileConvertFrame.this);
        // Returns focus to this frame once the modal chooser closes.
        requestFocus();
        switch (result)
        {
            case JFileChooser.APPROVE_OPTION:
                if (inputChooser.getSelectedFile() != null)
                {
                    inputField.setText(inputChooser.getSelectedFile()
                            .getAbsolutePath());
                    // Convert is enabled only when both fields hold text; the outer check is on
                    // the input just set, and the inner check is on the current output.
                    if (!inputField.getText()
                            .equals(""))
                    {
                        if (!outputField.getText()
                                .equals(""))
                        {
                            convertButton.setEnabled(true);
                        }
                    }
                }
                break;
            default:
                break;
            //Canceled or error
        }
    }

    /**
     * Uses an open dialog rather than a save dialog, so the output file is picked the same way as
     * the input.
     */
    private void chooseOutputFile()
    {
        int result = outputChooser.showOpenDialog(FileConvertFrame.this);
        requestFocus();
        switch (result)
        {
            case JFileChooser.APPROVE_OPTION:
                if (outputChooser.getSelectedFile() != null)
                {
                    outputField.setText(outputChooser.getSelectedFile()
                            .getAbsolutePath());
                    // If the chosen path does not end with one table entry, another entry is
                    // appended; the two indices differ, so they are separate strings.
                    if (!outputField.getText()
                            .endsWith(strings[15]))
                    {
                        outputField.setText(outputField.getText() + strings[17]);
                    }
                    // Same rule as for the input: Convert is enabled only when both fields hold
                    // text.
                    if (!inputField.getText()
                            .equals(""))
                    {
                        if (!outputField.getText()
                                .equals(""))
                        {
                            convertButton.setEnabled(true);
                        }
                    }
                }
                break;
            default:
                break;
            //Canceled or error
        }
    }

}

/*
 * Builds a window that lists every Feature against every LicenseType in a table, with a check box
 * for each license type column, and writes that matrix to a file either from the window or from
 * the command line. In the window, refreshTable builds the model and the check boxes,
 * setColumnWidths collapses unchecked columns to zero width, and the export button runs chooseFile
 * and then exportTable. On the command line, main builds a list of names and passes it to
 * saveSelection, which needs no window. Both table building and file writing set a license type
 * through FeatureFlags right before each Feature.isEnabled call, so that shared setting decides
 * every mark.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnExportFrame extends JFrame
{
    private HeaderPanel headerPanel;
    public Style elementStyle1;
    public Style elementStyle2;
    public Style elementStyle3;
    ActionListener escapeListener;
    private static final long serialVersionUID = -1385175209613859822L;
    private JPanel buttonPanel;
    private JPanel checkBoxPanel;
    private JButton exportButton;
    /**
     * Set to 2 by the constructor and by close; nothing shown here sets any other value.
     */
    public int dialogResult;
    public String resultValue;
    private JXTable elementTable;
    private JScrollPane scrollPane;


    /**
     * Always this same frame; the methods below call validate and toFront through it.
     */
    private ColumnExportFrame frame;
    /**
     * Indexed like the table columns: slots 0 and 1 stay null because the name and description
     * columns have no check box, and slot i+2 belongs to the i-th LicenseType.
     */
    private JCheckBox[] checkBoxes;

    private final int closeOperation;

    /**
     * Table of text constants filled once by the static block below; labels, layout constraints,
     * property keys and messages are all read from it by index.
     */
    private static final String[] STRINGS;

    /**
     * Each segment is turned into text by XOR-ing every char with the current key and with
     * masks[index % 7], so the mask pattern repeats every seven chars; the results are interned
     * and stored in order. The char after a segment gives the next segment's length, and when the
     * first block runs out the loop restarts on the second block with its own first length and
     * key, stopping when that block ends.
     */
    static
    {
        final String[] decoded = new String[60];
        final int[] masks = { 44, 100, 69, 62, 89, 88, 59 };
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = '!';
        int position = -1;
        int key = 91;
        boolean secondBlock = false;
        // Two encoded blocks, each made of length-prefixed segments
        while (true)
        {
            // position is incremented first, so it steps over the length char and points at the
            // segment's first char.
            final char[] chars = encoded.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] ^= key ^ masks[index % 7];
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the segment; if text remains, the char found there is the next segment's
            // length.
            if ((position += segmentLength) < encodedLength)
            {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\b';
            position = -1;
            key = 31;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public ColumnExportFrame()
    {
        this.closeOperation = JFrame.DISPOSE_ON_CLOSE;
        this.dialogResult = 2;
        this.resultValue = "";
        this.escapeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        };
        // The window manager's close disposes the frame, while Escape and the close button only
        // hide it through close.
        this.setDefaultCloseOperation(this.closeOperation);

        this.frame = this;
        // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape closes the
        // frame whichever child component has focus.
        final KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
        this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, 2);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[54])));
        this.addWindowListener(new OpenCloseListener(this));
        this.setTitle(STRINGS[28]);
        this.setSize(888, 795);
        this.getContentPane().setLayout(new MigLayout("", STRINGS[2], STRINGS[11]));
        this.headerPanel = new HeaderPanel();

        this.getContentPane().add(this.headerPanel, STRINGS[25]);
        (this.checkBoxPanel = new JPanel()).setBorder(new EtchedBorder(1, null, null));


        this.getContentPane().add(this.checkBoxPanel, STRINGS[39]);
        // Alignment 1 is FlowLayout.CENTER; refreshTable adds the license type check boxes to this
        // panel.
        this.checkBoxPanel.setLayout(new FlowLayout(1, 5, 5));
        this.scrollPane = new JScrollPane();
        this.getContentPane().add(this.scrollPane, STRINGS[31]);

        this.elementTable = new JXTable();
        this.scrollPane.setViewportView(this.elementTable);
        (this.buttonPanel = new JPanel()).setBorder(null);
        this.getContentPane().add(this.buttonPanel, STRINGS[42]);
        this.buttonPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[57], STRINGS[7]));
        final JPanel panel = new JPanel();
        this.buttonPanel.add(panel, STRINGS[19]);
        panel.setLayout(new MigLayout(STRINGS[32], STRINGS[12], STRINGS[34]));
        final JButton button = new JButton(STRINGS[29]);
        button.setActionCommand(STRINGS[26]);
        button.setIcon(IconLoader.getIcon(STRINGS[56], STRINGS[1], 16));
        button.addActionListener(unused -> this.close());
        panel.add(button, STRINGS[10]);
        (this.exportButton = new JButton(STRINGS[33])).setFont(new Font(STRINGS[30], Font.BOLD, 11));
        this.exportButton.setActionCommand(STRINGS[43]);
        this.exportButton.setIcon(IconLoader.getIcon(STRINGS[53], STRINGS[4], 16));
        this.exportButton.addActionListener((event)->this.onExport());
        // As the root pane's default button, Enter also starts an export.
        this.getRootPane().setDefaultButton(this.exportButton);
        panel.add(this.exportButton, STRINGS[59]);
    }

    /**
     * Rebuilds the whole table model: columns 0 and 1 hold each feature's name and description,
     * and one column per LicenseType follows, marked when the feature is enabled for that type. It
     * also creates one check box per type, with four preselected, and must run before
     * setColumnWidths or any column toggle, since both read checkBoxes. With 6 license types the
     * model has 8 columns and the check boxes fill slots 2 to 7.
     */
    final void refreshTable()
    {
        AppInfo.getInfo();

        final DefaultTableModel model = new DefaultTableModel(0, 0);
        this.checkBoxes = new JCheckBox[LicenseType.values().length + 2];
        // Counts the current column index; it reaches 1 after the description column, so the first
        // LicenseType lands in column 2.
        int license = 0;
        model.addColumn(STRINGS[58]);
        ++license;
        model.addColumn(STRINGS[17]);

        // Only these four types start checked; the others start unchecked, and their columns are
        // collapsed further down.
        final LicenseType[] pLicenseTypeKeysOld = { LicenseType.DISCOVERPLUS, LicenseType.STANDARD, LicenseType.EXPERT, LicenseType.EDFAVANCEE };
        for (final LicenseType licenseTypes : LicenseType.values())
        {
            ++license;
            boolean pFeatureList = false;
            for (final LicenseType pLicenseTypeKeyOld_Entry : pLicenseTypeKeysOld)
            {
                if (licenseTypes.equals(pLicenseTypeKeyOld_Entry))
                {
                    pFeatureList = true;
                    break;
                }
            }
            (this.checkBoxes[license] = new JCheckBox(licenseTypes.getLabel())).setSelected(pFeatureList);
            // The listener receives this column index so it can act on the matching table column.
            this.checkBoxes[license].addActionListener(new ColumnToggleListener(this, license));
            this.checkBoxPanel.add(this.checkBoxes[license]);
            model.addColumn(licenseTypes.getLabel());
        }
        // One array is reused for every feature; each pass overwrites all of its slots before
        // addRow.
        final String[] rowData = new String[LicenseType.values().length + 2];
        for (final Feature licenseKeyExpert : Feature.values())
        {
            license = 0;
            rowData[license] = licenseKeyExpert.getName();
            ++license;
            rowData[license] = licenseKeyExpert.getDescription();
            for (final LicenseType licenseType : LicenseType.values())
            {
                // Feature.isEnabled is evaluated against the license type set here, so this call
                // must come before the check below.
                FeatureFlags.setLicenseType(licenseType);
                if (licenseType.equals(LicenseType.EXPERT))
                {
                    if (licenseKeyExpert == Feature.ExportFormat_STEP)
                    {
                        System.out.println(true);
                    }
                }


                // The pre-increment moves to this type's column before the cell is written.
                rowData[++license] = (licenseKeyExpert.isEnabled() ? STRINGS[41] : "");

            }
            model.addRow(rowData);
        }
        this.elementTable.setModel(model);
        final TableColumn column = this.elementTable.getColumnModel().getColumn(0);
        column.setMinWidth(100);
        column.setMaxWidth(200);
        column.setPreferredWidth(150);
        final TableColumn column2 = this.elementTable.getColumnModel().getColumn(1);
        column2.setMinWidth(150);
        column2.setMaxWidth(250);
        column2.setPreferredWidth(200);

        // Starts at 2 to skip the name and description columns, which have no check box.
        for (int i = 2; i < LicenseType.values().length + 2; ++i)
        {
            this.setColumnWidths(i, 70, 100);
        }

        this.exportButton.setEnabled(true);
        this.frame.validate();
        this.frame.toFront();

    }

    /**
     * Sizes one license column: a checked box gives it the given min and max widths, with the
     * preferred width at the minimum, while an unchecked box pins all three to zero, which hides
     * the column but keeps it in the model and the view. refreshTable passes 70 and 100, so a
     * checked column prefers 70 pixels and an unchecked one gets 0.
     */
    private void setColumnWidths(final int columnIndex, int minWidth, int maxWidth)
    {
        // Slots 0 and 1, and any slot before refreshTable filled it, are null; such indexes are
        // reported and nothing is resized.
        if (this.checkBoxes[columnIndex] == null)
        {
            System.err.println(STRINGS[47] + columnIndex);
            return;
        }
        if (columnIndex > this.elementTable.getColumnModel().getColumnCount())
        {
            System.err.println(STRINGS[51] + columnIndex);
            return;
        }
        final TableColumn column = this.elementTable.getColumnModel().getColumn(columnIndex);
        if (!this.checkBoxes[columnIndex].isSelected())
        {
            minWidth = 0;
            maxWidth = 0;
        }
        column.setMinWidth(minWidth);
        column.setMaxWidth(maxWidth);
        column.setPreferredWidth(minWidth);
        this.frame.validate();
    }

    private void refreshColumn(final int columnIndex, final boolean visible)
    {
        this.elementTable.getColumnModel().getColumn(columnIndex);
        this.checkBoxes[columnIndex].isSelected();
        this.frame.validate();
    }

    private void onExport()
    {
        this.exportTable();
    }

    /**
     * Hides the frame rather than disposing it, so its components and table stay in place until it
     * is shown again.
     */
    final void close()
    {
        this.dialogResult = 2;
        this.setVisible(false);
    }

    /**
     * Writes the feature matrix for the license types named in list, matched against their labels
     * with case-sensitive equals; an empty list selects all types. The first line is a fixed
     * header text followed by the type labels, then one line per Feature gives its name,
     * description and one mark per selected type. It throws IllegalArgumentException at the first
     * name that matches no label.
     */
    public static void saveSelection(final String pathname, final ArrayList<String> list) throws FileNotFoundException, IllegalArgumentException
    {
        final File file = new File(pathname);
        AppInfo.getInfo();
        // The writer opens the file before the names are checked, so the file is created or
        // truncated even when a name is rejected; try-with-resources closes it either way.
        try (final PrintWriter printWriter = new PrintWriter(file))
        {
            LicenseType[] selectedTypes = null;
            if (list.isEmpty())
            {
                selectedTypes = LicenseType.values();
            }
            else
            {
                // Sized for all types; unused tail slots stay null, and the loops below treat the
                // first null as the end of the selection.
                selectedTypes = new LicenseType[LicenseType.values().length];
                int found = 0;
                int processed = 0;
                for (final String pLicenseTypeName : list)
                {
                    for (final LicenseType licenseTypes : LicenseType.values())
                    {
                        if (pLicenseTypeName.equals(licenseTypes.getLabel()))
                        {
                            selectedTypes[found++] = licenseTypes;
                            break;
                        }
                    }
                    // found grows only on a match, so it falls behind processed as soon as a name
                    // is unmatched: for the list A, X where only A is a label, processed becomes 2
                    // while found is 1, and the method throws for X.
                    if (++processed == found)
                    {
                        continue;
                    }
                    throw new IllegalArgumentException(pLicenseTypeName + STRINGS[9]);
                }
            }
            final String delimiter = "";
            final StringBuilder sb = new StringBuilder(STRINGS[40]);
            for (final LicenseType licenseTypes2 : selectedTypes)
            {
                if (licenseTypes2 == null)
                {
                    break;
                }
                sb.append(delimiter + licenseTypes2.getLabel());
            }
            sb.append(delimiter);
            printWriter.println(sb.toString());
            for (final Feature pFeatureAndLicense : Feature.values())
            {
                final StringBuilder sb2 = new StringBuilder("");
                sb2.append(pFeatureAndLicense.getName() + delimiter + pFeatureAndLicense.getDescription());
                for (final LicenseType licenseTypes3 : selectedTypes)
                {

                    if (licenseTypes3 == null)
                    {
                        break;
                    }
                    // Sets the shared license type so the isEnabled call below answers for this
                    // column.
                    FeatureFlags.setLicenseType(licenseTypes3);
                    String mark = "";
                    if (pFeatureAndLicense.isEnabled())
                    {
                        mark = STRINGS[15];
                    }
                    sb2.append(delimiter + mark);
                }
                sb2.append(delimiter);
                printWriter.println(sb2.toString());
            }
        }
    }

    /**
     * When the first argument matches a fixed flag, it runs without a window: the second argument
     * is the output path, and any further arguments are upper-cased type names passed to
     * saveSelection. Otherwise it themes Swing and opens the main window on the event thread.
     */
    public static void main(final String[] args)
    {
        AppInfo.getInfo();
        if (args.length > 0 && args[0].equals(STRINGS[38]))
        {
            if (args.length < 2)
            {
                // A flag without an output path is rejected before any file is touched.
                throw new IllegalArgumentException(STRINGS[44]);
            }
            final String outputPath = args[1];
            final ArrayList<String> list = new ArrayList<>();

            // i + 2 skips the flag and the path, so with four arguments i takes the values 0 and
            // 1.
            for (int i = 0; i + 2 < args.length; ++i)
            {
                if (!list.contains(args[i + 2]))
                {
                    list.add(args[i + 2].toUpperCase());
                }

            }
            // Errors from saveSelection are printed to standard error, not rethrown, so a bad name
            // or path ends the run with a message.
            try
            {
                saveSelection(outputPath, list);
                System.out.println(STRINGS[18] + outputPath);
            }
            catch (FileNotFoundException ex)
            {
                System.err.println(STRINGS[3] + outputPath);
            }
            catch (IllegalArgumentException ex)
            {
                System.err.println(ex.getMessage());

            }
        }
        else
        {
            // Theme settings for the JTattoo Aluminium look and feel, applied before it is
            // installed.
            final Properties props = new Properties();
            props.put(STRINGS[46], "");
            props.put(STRINGS[23], STRINGS[35]);
            props.put(STRINGS[36], STRINGS[20]);
            props.put(STRINGS[52], STRINGS[20]);
            props.put(STRINGS[14], STRINGS[16]);
            props.put(STRINGS[49], STRINGS[37]);
            props.put(STRINGS[24], STRINGS[55]);

            try
            {
                AluminiumLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(STRINGS[22]);

            }
            catch (Exception ex)
            {
                // A failed theme or look and feel setup is only logged, and the window still opens
                // with whatever look and feel is active.
                Log.logger.debug(Log.getStackTrace(ex));
            }
            EventQueue.invokeLater(new MainWindowLauncher2());
        }
    }

    /**
     * Lets the user pick a target file in path, with str plus extension offered as the default
     * name, and returns null unless the dialog is approved. Mode 0 is FILES_ONLY, dialog type 1 is
     * SAVE_DIALOG and a result of 0 is APPROVE_OPTION. extension must include its leading dot,
     * since it is compared with a dot plus the chosen file's extension.
     */
    private File chooseFile(final Path path, final String str, final String extension)
    {
        File fSelected = null;
        final File defaultFile = path.resolve(str + extension).toFile();
        final ConfiguredFileChooser fileChooser = new ConfiguredFileChooser(path.toFile());
        fileChooser.setDialogTitle(Messages2.getString(STRINGS[0]));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(0);
        fileChooser.setDialogType(1);
        fileChooser.setSelectedFile(defaultFile);
        if (fileChooser.showOpenDialog(this) == 0)
        {
            fSelected = fileChooser.getSelectedFile();
            // A name whose extension differs, ignoring case, gets the extension appended: with
            // extension .ext, report becomes report.ext, while report.EXT is kept as it is.
            if (!("." + FilenameUtils.getExtension(fSelected.getName())).equalsIgnoreCase(extension))
            {
                fSelected = new File(fSelected + extension);
            }
        }
        return fSelected;
    }

    /**
     * Writes the current table to a user-chosen file: a line of column names, then one line of
     * cell texts per row. Returns false when the user cancels, declines to replace an existing
     * file, the old file cannot be deleted, or writing fails, and true otherwise. Every column is
     * written, including those collapsed to zero width by unchecked boxes.
     */
    private boolean exportTable()
    {
        AppInfo.getInfo();
        final Path path = Paths.get(System.getProperty(STRINGS[13]));
        final File fSelected = this.chooseFile(path, STRINGS[27], STRINGS[6]);
        // The chooser was cancelled
        if (fSelected == null)
        {
            return false;
        }
        if (fSelected.exists())
        {
            // Option type 2 is OK_CANCEL_OPTION; any answer but OK, including closing the dialog,
            // stops the export.
            if (JOptionPane.showConfirmDialog(this, STRINGS[45], STRINGS[21], 2) != JOptionPane.OK_OPTION)
            {
                return false;
            }
            boolean deleted;
            try
            {
                deleted = fSelected.delete();
            }
            catch (Exception ex)
            {
                deleted = false;
            }

            if (!deleted)
            {
                // Message type 0 is ERROR_MESSAGE.
                JOptionPane.showMessageDialog(this, STRINGS[50] + STRINGS[27] + STRINGS[8], STRINGS[48], 0);

                return false;
            }
        }
        try
        {
            final FileWriter fileWriter = new FileWriter(fSelected, false);
            final PrintWriter printWriter = new PrintWriter(fileWriter);
            final String delimiter = "";
            final int rowCount = this.elementTable.getRowCount();
            final int columnCount = this.elementTable.getColumnCount();
            final Object[] headerValues = new Object[this.elementTable.getColumnCount()];
            final Object[] rowValues = new Object[this.elementTable.getRowCount()];
            final StringBuilder sb = new StringBuilder();
            for (int column = 0; column < columnCount; ++column)
            {
                sb.append(this.elementTable.getColumnName(column) + delimiter);
            }
            printWriter.println(sb);
            for (int row = 0; row < rowCount; ++row)
            {
                final StringBuilder sb2 = new StringBuilder();
                for (int column = 0; column < columnCount; ++column)
                {
                    // The cast holds because refreshTable fills every cell with a String.
                    sb2.append((String)this.elementTable.getValueAt(row, column) + delimiter);
                }
                printWriter.println(sb2);
            }
            printWriter.close();
            fileWriter.close();
        }
        catch (IOException ex)
        {
            // Write failures are only logged; the caller sees false.
            Log.logger.debug(Log.getStackTrace(ex));
            return false;
        }
        return true;
    }
}

package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A panel that shows the output file settings.
 */
public class ExportPathPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /** Button that applies the selected path. */
    protected JButton browseButton;
    /** Selected path. */
    @ParamMemberTarget
    protected Path selectedPath;
    /** Settings object. */
    @ParamMemberTarget
    protected final Engine settings;
    /** Panel with the path controls, enabled by the check box. */
    private JPanel buttonPanel;
    /** The user interface component to show the information text of the
     * settings. */
    private JTextArea infoArea;

    /**
     * Constructs an instance.
     *
     * @param settings  the settings object
     */
    public ExportPathPanel(@ParamMemberTarget Engine settings) {
        this.settings = Objects.requireNonNull(settings);
        buildUi();
    }

    /**
     * Constructs and returns the user interface. This is called once during
     * object initialization.
     *
     * @return the container for the objects that make up the user interface
     */
    public final JPanel buildUi() {
        // Field for the path selection
        getSelectedPath();

        setLayout(new LayoutBuilder(
                strings[5],
                strings[7],
                strings[0]
        ).build());


        // Check box to enable file export
        JCheckBox exportCheckBox = new JCheckBox((Icon)null,
                settings.isEnabled());
        exportCheckBox.setText(
            Messages.format(strings[10], new Object[0]));
        exportCheckBox.setToolTipText(
            Messages.format(strings[4], new Object[0]));
        // Register a listener to the check box that disables the export
        // settings if the export is not to be performed.
        exportCheckBox.addActionListener(e -> {
            setEnabledState(exportCheckBox.isSelected());
        });
        add(exportCheckBox);

        // The panel whose content depends on the check box
        buttonPanel = new JPanel();
        buttonPanel.setBorder(new TitledBorder(null,
                "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        buttonPanel.setLayout(
                new MigLayout(strings[12],
                        strings[6],
                        strings[3]));
        add(buttonPanel);

        // The list of filters for file selection
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(
                strings[2], strings[8]));
        FilterUtil.addFilters(filters);
        // The path chooser control
        FileChooser2 pathChooser = new FileChooser2(selectedPath,
                new Messages(strings[9]), filters,
                this::acceptPath);
        buttonPanel.add(pathChooser);

        // Create the button and a listener for the button click
        browseButton = new JButton(
                Messages.format(strings[11], new Object[0]));
        browseButton.setToolTipText(strings[1]);
        browseButton.addActionListener(e -> {
            applyPath();
        });
        buttonPanel.add(browseButton);

        // Information area
        infoArea = new JTextArea("");
        JScrollPane scrollArea = new JScrollPane(infoArea);
        scrollArea.setPreferredSize(new Dimension(300, 200));
        buttonPanel.add(scrollArea);

        // Apply the initial enabled state. This must be done after the
        // information area has been created.
        setEnabledState(settings.isEnabled());
        return this;
    }



    /**
     * Sets the availability state of the user interface fields.
     *
     * @param enabled if {@code true}, the user interface fields become
     *                available
     */
    private void setEnabledState(boolean enabled) {
        settings.setEnabled(enabled);
        infoArea.setText(settings.getInfo().getText());
        ComponentUtil.setAllEnabled(buttonPanel, enabled);
    }

    /**
     * Requests registering (accepting) the specified path and returns the
     * result.
     *
     * @param inputFile  the input file to record
     * @return {@code true} if the file can be registered.
     */
    private boolean acceptPath(@ParamMemberTargetAlt Path inputFile) {
        return storePath(inputFile);
    }

    /**
     * Registers (accepts) the specified path and returns the result.
     *
     * @param inputFile  the input file to record
     * @return {@code true} if the file can be registered.
     */
    private boolean storePath(@ParamMemberTargetAlt Path inputFile) {
        if (inputFile == null)
            return false;
        selectedPath = inputFile;
        return true;
    }

    /**
     * Records the selected path as the target path and updates the information
     * area.
     */
    private void applyPath() {
        settings.setFile(selectedPath.toFile());
        infoArea.setText(settings.getInfo().getText());
    }

    /**
     * Reads the file from the settings, stores it as the selected path and
     * returns it.
     *
     * @return the selected path, or an empty path if no file is set
     */
    @ParamMemberTarget
    public Path getSelectedPath() {
        File output = settings.getFile();
        selectedPath = output != null
                ? output.toPath()
                : Paths.get("");
        return selectedPath;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        decoding: while (true) {
            int key = 40;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String text = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break decoding;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue decoding;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = ')';
                                    position = -1;
                                    break;
                            }
                            key = 71;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int offset = charIndex;
                    while (true) {
                        char[] targetCopy = target;
                        int offsetCopy = offset;
                        int keyValueCopy = keyValue;
                        char original = target[offset];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 105;
                                break;
                            case 1:
                                salt = 5;
                                break;
                            case 2:
                                salt = 76;
                                break;
                            case 3:
                                salt = 123;
                                break;
                            case 4:
                                salt = 12;
                                break;
                            case 5:
                                salt = 68;
                                break;
                            default:
                                salt = 121;
                                break;
                        }
                        targetCopy[offsetCopy] = (char) (original ^ (keyValueCopy ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }
}

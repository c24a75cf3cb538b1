/*
 * A Swing panel that lets the user pick a path and hand it to a Document3 model, with a checkbox
 * that shows or hides a details area. The constructor stores the model and builds the UI at once.
 * buildUi first seeds selectedPath from the model, then wires the checkbox to setDetailsVisible,
 * the FileChooser2 callback to acceptPath and the button to applyPath. A chosen path stays only in
 * selectedPath until the button is pressed; applyPath then gives it to the model and redraws the
 * info text from the model's data.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FileSelectPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    protected JButton chooseButton;
    /**
     * Holds the path picked in the chooser but not yet applied. getSelectedPath sets it, and
     * acceptPath replaces it only for non-null input, so it is not null once buildUi has run.
     */
    @NotNull
    protected Path selectedPath;

    public FileSelectPanel(final @NotNull Document3 mtb) {
        // The model must be set before buildUi, which reads getFile and isDetailsVisible from it.
        this.model = Objects.requireNonNull(mtb);
        buildUi();
    }

    private static final String[] EMPTY_ARRAY = {};

    /**
     * Filled by the static initializer and read by fixed index throughout the UI code, so the
     * order of its entries matters.
     */
    private static final String[] labels;


    public final JPanel buildUi() {
        // Seeds selectedPath from the model so the FileChooser2 built below starts at the model's
        // current file.
        getSelectedPath();
        final var pl = this;
        var layoutInfo =
                new GroupInfo(FileSelectPanel.labels[4], FileSelectPanel.labels[0]
                        , FileSelectPanel.labels[9]);
        pl.setLayout(layoutInfo.build());

        {
            final var detailsCheckBox = new JCheckBox((Icon) null, model.isDetailsVisible());
            {
                final var string = Messages.format(FileSelectPanel.labels[2],
                    EMPTY_ARRAY);
                detailsCheckBox.setText(string);
            }
            {
                final var string = Messages.format(FileSelectPanel.labels[8], EMPTY_ARRAY);
                detailsCheckBox.setToolTipText(string);
            }
            // Each click writes the new state to the model, refreshes the info text and enables or
            // disables the whole content panel.
            final ActionListener hided = arg0 -> {
                this.setDetailsVisible(detailsCheckBox.isSelected());
            };
            detailsCheckBox.addActionListener(hided);
            pl.add(detailsCheckBox);
        }
        {

            var contentPanel = new JPanel();
            // Kept in a field because setDetailsVisible switches its enabled state recursively.
            this.contentPanel = contentPanel;
            contentPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));

            contentPanel.setLayout(new MigLayout(FileSelectPanel.labels[5]
                    , FileSelectPanel.labels[7]
                    , FileSelectPanel.labels[6]))
            ;
            pl.add(contentPanel);
            var extensionFilters = new ArrayList<FileChooser.ExtensionFilter>();

            {
                FileChooser.ExtensionFilter sea = new FileChooser.ExtensionFilter(
                        FileSelectPanel.labels[12]
                        , FileSelectPanel.labels[1]
                );
                extensionFilters.add(sea);
            }
            SelectionMode.applyFilters(extensionFilters);
            // acceptPath only records the chosen path; nothing reaches the model until the choose
            // button runs applyPath.
            var jfch = new FileChooser2(selectedPath, new Messages(
                            FileSelectPanel.labels[3]
                    ), extensionFilters
                    , this::acceptPath);

            contentPanel.add(jfch);
            {
                var button = new JButton(Messages.format(FileSelectPanel.labels[11],
                    EMPTY_ARRAY));
                this.chooseButton = button;

                button.setToolTipText(FileSelectPanel.labels[10]);
                chooseButton.addActionListener(arg0 -> this.applyPath());
                contentPanel.add(chooseButton);
            }
            {
                var textArea = new JTextArea("");
                // Must be assigned before setDetailsVisible or applyPath run, since both overwrite
                // this area's text with the model data.
                infoArea = textArea;
                final var sp = new JScrollPane(textArea);
                Dimension size = new Dimension(300, 200);
                sp.setPreferredSize(size);
                contentPanel.add(sp);
            }
            // Must come last: it uses infoArea and contentPanel, which stay null until the blocks
            // above assign them. It also fills the info text and sets the enabled state for the
            // first time.
            this.setDetailsVisible(model.isDetailsVisible());
        }
        return this;
    }

    private void setDetailsVisible(boolean selected) {
        this.model.setDetailsVisible(selected);
        final String text = this.model.getData().toText();
        infoArea.setText(text);
        SwingStyles.setEnabledRecursive(contentPanel, selected);
    }

    private boolean acceptPath(final @Nullable Path code) {
        return this.setSelectedPath(code);
    }

    /**
     * On null it returns false and keeps the previous path, so an empty selection does not clear
     * selectedPath; true means the field changed.
     */
    private boolean setSelectedPath(@Nullable Path selected) {
        boolean updated;
        if (selected == null) {
            updated = false;
        } else {
            this.selectedPath = selected;
            updated = true;
        }
        return updated;
    }

    private JTextArea infoArea;
    private void applyPath() {
        // Commits the pending path by converting it to a File for the model, then redraws the info
        // text so it shows the model's updated data.
        this.model.setFile(selectedPath.toFile());

        var dataArea  =this.infoArea;
        dataArea.setText(model.getData().toText());
    }

    /**
     * Rereads the model's file on every call and overwrites selectedPath, so a chosen but
     * unapplied path is lost. A null file gives an empty relative path, so the result is never
     * null.
     */
    public @NotNull Path getSelectedPath() {
        var file = model.getFile();
        Path path;
        if (file != null) {
            path = file.toPath();
        } else {
            var file2 = Paths.get("");
            path = file2;

        }
        selectedPath = path;
        return selectedPath;
    }

    @NotNull
    protected final Document3 model;
    private JPanel contentPanel;

    // Decodes the string table used by this panel
    static {
        final String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int position = -1;
        int key = 58;
        boolean lastBlock = false;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 2;
                    break;
                }
                // Each character is XORed with the block key combined with a mask that repeats
                // every seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The length of the next chunk is the character that follows the current one. When the
            // data runs out, the second block is loaded once with its own first length and key,
            // and the loop ends after that block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ')';
            position = -1;
            key = 26;
            lastBlock = true;
        }
        labels = decoded;
    }

}

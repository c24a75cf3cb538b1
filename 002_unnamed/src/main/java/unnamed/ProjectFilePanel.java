package unnamed;

import annotations.NonNull;
import annotations.Nullable;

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
 * Panel for choosing a file and toggling whether it is included.
 */
public class ProjectFilePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /** Applies the selected file */
	protected JButton browseButton;
	/** The current file path **/
    @NonNull
	protected Path selectedPath;
    @NonNull
    protected final AttributeRegistry settings;
	private JPanel chooserPanel;
	private JTextArea infoArea;

	public ProjectFilePanel(@NonNull AttributeRegistry settings) {
		this.settings = Objects.requireNonNull(settings);
	    
	    buildUi();
	 }

	public final JPanel buildUi() {
        selectedPath = getPath();
        
        setLayout(new ChoiceGroupInfo(
				strings[1],
			  strings[2],
					strings[12]).createLayout());

        final JCheckBox enableCheckBox = new JCheckBox((Icon) null, settings.isIncluded());
    	enableCheckBox.setText(Messages.format(strings[8]));
    	enableCheckBox.setToolTipText(Messages.format(strings[7]));
    	enableCheckBox.addActionListener(e-> setIncluded(
    			enableCheckBox.isSelected()));

    	add(enableCheckBox);

        chooserPanel = new JPanel();
        chooserPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        chooserPanel.setLayout(new MigLayout(
        		strings[5],
        		strings[9],
        		strings[0]
        		));
        add(chooserPanel);

        List<ExtensionFilter> extensionFilters = new ArrayList<>();
        extensionFilters.add(new ExtensionFilter(
        		strings[10],
				strings[4]));
        Classifier.addFilters(extensionFilters);

        FileChooserField chooser = new FileChooserField(
        		Messages.format(strings[6]),
        		new DesktopUtils(selectedPath), "",
        		ChooserMode.OPEN_ONE, extensionFilters, false);
        chooser.addChangeListener(e -> acceptPath(Paths.get(chooser.getText())));

        chooserPanel.add(chooser);

        browseButton = new JButton(Messages.format(strings[11]));
        browseButton.setToolTipText(strings[3]);
        browseButton.addActionListener(e-> saveSelectedPath());
        chooserPanel.add(browseButton);

        infoArea = new JTextArea("");
        JScrollPane infoScrollPane = new JScrollPane(infoArea);
        infoScrollPane.setPreferredSize(new Dimension(300, 200));
        chooserPanel.add(infoScrollPane);
        
        setIncluded(settings.isIncluded());

		return this;
    }

	private void setIncluded(boolean value) {
		settings.setIncluded(value);
		infoArea.setText(settings.getInfo().describe());
        UiStyles.setEnabledRecursive(chooserPanel, value);
     }

    private boolean acceptPath(@Nullable Path value) {
		return setPath(value);
	}

	private boolean setPath(@Nullable Path value) {
		if (value == null)
			return false;
		selectedPath = value;
		return true;
	}
    
    private void saveSelectedPath() {
		File file = selectedPath.toFile();
		settings.setFile(file);
        infoArea.setText(settings.getInfo().describe());
    }

	public @NonNull Path getPath() {
    	File path = settings.getFile();
    	selectedPath = path != null ? path.toPath() : Paths.get("");
    	return selectedPath;
	}
    
    private static final String[] strings;
    // decodes the string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0006';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            String part = encoded.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = ')';
            position = -1;
            key = 58;
            lastPart = true;
        }
        strings = decoded;
    }
}

package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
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

public class PathChooserPanel3 extends JPanel {

	private static final long serialVersionUID = 1L;
	protected JButton browseButton;
	@NotNull
	protected Path selectedPath;
	@NotNull
	protected final RuleManager store;
	private JPanel chooserPanel;
	private JTextArea pathPreview;
	private static final String[] labels;

	// decodes the label table
	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char blockSize = '\u0004';
		int pos = -1;
		outer: while (true) {
			int seed = 20;
			pos++;
			String block = encoded.substring(pos, pos + blockSize);
			int state = -1;
			while (true) {
				int mode = state;
				int stateCopy = state;
				char[] chars = block.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int currentLimit = limit;
						char[] currentChars = buffer;
						int currentKey = key;
						limit = currentLimit;
						if (currentLimit <= index) {
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((pos += blockSize) < encodedLength) {
									blockSize = encoded.charAt(pos);
									break;
								}
								labels = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += blockSize) < encodedLength) {
									blockSize = encoded.charAt(pos);
									continue outer;
								}
								encoded = "";
								encodedLength = ""
										.length();
								blockSize = '1';
								pos = -1;
								break;
							}
							seed = 14;
							pos++;
							block = encoded.substring(pos, pos + blockSize);
							state = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int keyValue = key;
					char[] target = buffer;
					int offset = index;
					while (true) {
						char[] dest = target;
						int slot = offset;
						int xorKey = keyValue;
						char original = target[offset];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 75;
							break;
						case 1:
							mask = 3;
							break;
						case 2:
							mask = 26;
							break;
						case 3:
							mask = 64;
							break;
						case 4:
							mask = 39;
							break;
						case 5:
							mask = 49;
							break;
						default:
							mask = 14;
							break;
						}
						dest[slot] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							checkEnd = 1;
							break;
						}
						keyValue = key;
						target = buffer;
						offset = key;
					}
				}
			}
		}
	}

	public PathChooserPanel3(@NotNull RuleManager store) {
		this.store = Objects.requireNonNull(store);
		this.buildUi();
	}

	public final JPanel buildUi() {
		this.getPath();
		setLayout(new LayoutBuilder(labels[8], labels[4], labels[0]).build());

		JCheckBox fastAccess = new JCheckBox((Icon) null, store.isEnabled());
		fastAccess.setText(Messages.get(labels[2], new Object[0]));
		fastAccess.setToolTipText(Messages.get(labels[7], new Object[0]));
		fastAccess.addActionListener(e -> this.setEnabledState(//
				fastAccess.isSelected()));
		add(fastAccess);

		this.chooserPanel = new JPanel();
		chooserPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		chooserPanel.setLayout(new MigLayout(labels[1]
				, labels[3], labels[10]));
		add(chooserPanel);

		List<FileChooser.ExtensionFilter> types = new ArrayList<>();
		types.add(new FileChooser.ExtensionFilter(//
				labels[9], labels[6]));

		Classifier.addFilters(types);
		var chooserField = new FileChooserField(Messages.format(labels[12])//
				, new DesktopUtils(selectedPath), "", ChooserMode.OPEN_ONE, types, false);
		chooserField.addChangeListener(e -> acceptPath(Paths.get(chooserField.getText())));
		chooserPanel.add(chooserField);

		browseButton = new JButton(Messages.get(labels[5], new Object[0]));
		browseButton.setToolTipText(labels[11]);
		browseButton.addActionListener(e -> this.syncPathToStore());

		chooserPanel.add(browseButton);

		pathPreview = new JTextArea("");
		JScrollPane scrollPane = new JScrollPane(pathPreview);
		scrollPane.setPreferredSize(new Dimension(300, 200));
		chooserPanel.add(scrollPane);

		this.setEnabledState(store.isEnabled());

		return this;
	}

	private void setEnabledState(boolean b) {
		store.setEnabled(b);
		pathPreview.setText(store.getLog().getText());
		Swing.setEnabledRecursive(chooserPanel, b);
	}

	private boolean acceptPath(@Nullable Path path) {
		return setPath(path);
	}

	private boolean setPath(@Nullable Path path) {
		if (path != null) {
			this.selectedPath = path;
			return true;
		}
		return false;
	}

	private void syncPathToStore() {
		store.load(selectedPath.toFile());
		pathPreview.setText(store.getLog().getText());
	}

	@NotNull
	public Path getPath() {
		File f = store.getRuleFile();
		this.selectedPath = f != null ? f.toPath() : Paths.get("");
		return this.selectedPath;
	}
}

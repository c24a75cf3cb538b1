package unnamed;

import annotations.NotNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * The selectors edit sourceSettings at once; Apply copies them into settings and writes them to
 * the file.
 */
public class SettingsPanel5 extends JPanel {

	private static final long serialVersionUID = 1L;
	@NotNull
	protected final MainWindow3 context;
	private ValueSelector widthBox;
	private ValueSelector heightBox;
	private JButton applyButton;
	private JButton resetButton;
	private ValueSelector shadeBox;
	private ValueSelector levelBox;
	private ValueSelector sampleBox;
	LayoutSettings sourceSettings;
	LayoutSettings settings;
	@NotNull
	private AppContext5 getController() {
		return context.getContext();
	}

	public SettingsPanel5(@NotNull MainWindow3 context) {
		this.context = Objects.requireNonNull(context);
		this.buildUi();
	}

	public final JPanel buildUi() {
		Path dataDir = context.getPreferences().getDataDirectory();
		// Apply and Reset write here; saveSettings names its own file in the same directory.
		Path outputPath = dataDir.resolve(labels[13]);
		String config = UnitSettingsDialog.getTag();
		final File file = outputPath.toFile();
		// Two separate snapshots. sourceSettings follows the selectors, and settings changes only
		// on Apply or Reset.
		this.settings = LayoutSettings.snapshot();
		this.sourceSettings = LayoutSettings.snapshot();

		String[] levels = new String[] { //
				Priority.NONE.getText().toString(), //
				Priority.MEDIUM.getText().toString(), //
				Priority.HIGH.getText().toString() };
		// Levels above the ceiling are dropped, so a selector index is always a valid ordinal.
		// With a ceiling of ordinal 1, the first two entries stay.
		if (LayoutSettings.priorityCeiling.ordinal() < Priority.HIGH.ordinal()) {
			levels = Arrays.copyOfRange(levels, 0, LayoutSettings.priorityCeiling.ordinal() + 1);
		}
		levelBox = new ValueSelector(Messages.get(labels[0])//
				, levels, settings.getPriority().ordinal());

		String[] qualities = new String[] { //
				Messages.get(labels[17]), //
				Messages.get(labels[15]), //
				Messages.get(labels[2]) };
		// Quality is cut the same way, so the list ends at the quality ceiling.
		if (LayoutSettings.qualityCeiling.ordinal() < Quality.MEDIUM.ordinal()) {
			qualities = Arrays.copyOfRange(qualities, 0, LayoutSettings.qualityCeiling.ordinal() + 1);
		}
		shadeBox = new ValueSelector(//
				Messages.get(labels[6])//
				, qualities, settings.getQuality().ordinal());

		// The last argument is the current page maximum for this axis: false is width and true is
		// height, as in the PageSizes.setMax calls below.
		widthBox = new ValueSelector(Messages.get(labels[7])//
				, 1, Limits.min, PageSizes.getMax(false));

		heightBox = new ValueSelector(//
				Messages.get(labels[14])//
				, 1, Limits.min, PageSizes.getMax(true));

		sampleBox = new ValueSelector(//
				Messages.get(labels[4])//
				, 1, //
				15, 50);

		// Set while Reset moves the selectors, so the events those moves cause do not feed back
		// into sourceSettings.
		final AtomicBoolean ab = new AtomicBoolean(false);
		widthBox.setEnabled(shadeBox.getValue().intValue() > 1);
		heightBox.setEnabled(shadeBox.getValue().intValue() > 0);

		applyButton = new JButton(Messages.get(labels[1], new Object[0]));
		applyButton.setToolTipText(labels[8]);
		resetButton = new JButton(Messages.get(labels[9], new Object[0]));
		resetButton.setToolTipText(labels[16]);
		final ActionListener listener = e -> {
			final String tag = UnitSettingsDialog.getTag();
			// Events raised by Reset's own selector updates stop here.
			if (ab.get()) return;
			boolean bViewer = false;
			// Every event copies all selectors into sourceSettings, whichever one fired.
			this.sourceSettings.setAll(//
					Priority.fromIndex(levelBox.getValue().intValue()), //
					Quality.fromIndex(shadeBox.getValue().intValue()), false, //
					widthBox.getValue().intValue(), heightBox.getValue().intValue());
			Integer iValue = shadeBox.getValue();
			widthBox.setEnabled(iValue.intValue() > 0);
			heightBox.setEnabled(iValue.intValue() > 1);
			// Only a size change raises the page maximum and triggers the redraw below.
			if (e.getSource() == widthBox) {
				bViewer = true;
				PageSizes.setMax(false, widthBox.getValue().intValue());
			}
			if (e.getSource() == heightBox) {
				bViewer = true;
				PageSizes.setMax(true, heightBox.getValue().intValue());
			}
			if (e.getSource() == sampleBox) {
				Iterator iterator = getController().getRenderContexts(ViewMode2.VIEW3D).iterator();
				// with a tag set, the first element is taken without checking
				if (tag != null || iterator.hasNext()) {
					do {
						RenderContext n = (RenderContext) iterator.next();
						n.setSamples(this.sampleBox.getValue().intValue());
						n.setShaded(false);
					} while (iterator.hasNext());
				}
			}
			if (bViewer) {
				// Redraws now and once more two seconds later. The timer fires once, on the Swing
				// event thread.
				final Runnable runnable = getController()::refreshAll;
				getController().refreshAll();
				Timer timer = new Timer(2000, ex -> runnable.run());
				timer.setRepeats(false);
				timer.start();
			}
			// The edited values are applied even before Apply, and every render context is marked
			// dirty.
			applySettings(this.sourceSettings);
			applyButton.setEnabled(this.canExport());
		};
		shadeBox.addActionListener(listener);
		levelBox.addActionListener(listener);
		widthBox.addActionListener(listener);
		heightBox.addActionListener(listener);
		sampleBox.addActionListener(listener);

		applyButton.addActionListener((final ActionEvent e) -> {
			// Apply keeps the edited values and writes them out.
			settings.copyFrom(sourceSettings);
			writeSettings(settings, file);
		});

		resetButton.addActionListener((final ActionEvent e) -> {
			LayoutSettings settings = LayoutSettings.fromOriginal();
			this.settings.copyFrom(settings);
			applySettings(sourceSettings);
			writeSettings(this.settings, file);
			try {
				// Cleared in finally, so a failing selector update cannot leave the listener
				// switched off.
				ab.set(true);
				this.shadeBox.setSelectedIndex(//
						this.settings.getQuality().ordinal());
				this.levelBox.setSelectedIndex(//
						this.settings.getPriority().ordinal());
				this.widthBox.setValue(this.settings.width);
				this.heightBox.setSelectedIndex(this.settings.height);
			} finally {
				ab.set(false);
			}
		});

		this.setLayout(new MigLayout(labels[12]
				, labels[5], ""));
		// When busy, the panel shows only a disabled label. With a tag set, it shows the controls
		// and also the label, all disabled.
		if (!LayoutSettings.isBusy()) {
			this.add(levelBox);
			this.add(shadeBox);
			this.add(widthBox);
			this.add(heightBox);
			this.add(applyButton);
			this.add(resetButton);
			applyButton.setEnabled(this.canExport());
			this.addComponentListener(new ConfirmCloseListener(this));
			if (config == null) {
				return this;
			}
		}
		this.setEnabled(false);
		this.add(new JLabel(labels[10]));
		return this;
	}

	private boolean canExport() {
		return true;
	}

	/**
	 * The selectors are laid out first, then the panel itself.
	 */
	@Override
	public void doLayout() {
		this.shadeBox.doLayout();
		this.levelBox.doLayout();
		this.widthBox.doLayout();
		this.heightBox.doLayout();
		this.sampleBox.doLayout();
		super.doLayout();
	}

	/**
	 * A failed write is only logged at debug level; the caller is not told.
	 */
	private static void writeSettings(LayoutSettings settings, final File file) {
		try {
			String config = UnitSettingsDialog.getTag();
			// Try-with-resources closes the file even when dump throws. PrintWriter's
			// FileNotFoundException is caught below as an IOException.
			try (PrintWriter writer = new PrintWriter(file)) {
				settings.dump(writer);
			}
		} catch (IOException e) {
			Log.logger.debug(labels[11]);
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public static void saveSettings(MainWindow3 context, LayoutSettings settings) {
		Path dataDir = context.getPreferences().getDataDirectory();
		// Writes to the file under labels[3] in the data directory.
		Path outputPath = dataDir.resolve(labels[3]);
		final File file = outputPath.toFile();
		writeSettings(settings, file);
	}

	/**
	 * Settings are applied first, then every render context is marked dirty.
	 */
	private void applySettings(LayoutSettings settings) {
		String tag = UnitSettingsDialog.getTag();
		settings.apply(true);
		Iterator iterator = getController().getAllRenderContexts().iterator();
		// with a tag set, the first element is taken without checking
		if (tag != null || iterator.hasNext()) {
			do {
				((RenderContext) iterator.next()).setDirty(true);
			} while (iterator.hasNext());
		}
	}

	// decodes the label table
	static {
		// Sized for 18 labels; the code above uses every index from 0 to 17.
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char blockSize = '&';
		int pos = -1;
		outer: while (true) {
			int seed = 36;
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
								blockSize = '5';
								pos = -1;
								break;
							}
							seed = 49;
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
							mask = 43;
							break;
						case 1:
							mask = 37;
							break;
						case 2:
							mask = 62;
							break;
						case 3:
							mask = 10;
							break;
						case 4:
							mask = 27;
							break;
						case 5:
							mask = 67;
							break;
						default:
							mask = 47;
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

	/**
	 * Assigned only by the static block above, before any instance exists.
	 */
	private static final String[] labels;
}

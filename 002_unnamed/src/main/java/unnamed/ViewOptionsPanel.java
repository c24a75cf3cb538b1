/*
 * Builds a settings panel of slider/spinner controls for quality preset, render detail, two
 * level-of-detail values and a sample count, and keeps two QualitySettings objects in step with
 * them. One shared listener copies every control change into currentSettings, stores the two
 * spinner values through Flags5, updates 3D views and applies the settings to every view. The
 * export button copies currentSettings into savedSettings and writes them to a file under the data
 * directory. The import button restores saved values, rewrites the file and pushes the values back
 * into the controls while a guard makes the shared listener ignore the resulting events.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class ViewOptionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;    
    @NonNull  
    protected final Context2 context;
    private SliderSpinnerPanel qualitySelector;
	private SliderSpinnerPanel detailSelector;
    private SliderSpinnerPanel spinnerOne, spinnerTwo;
    private SliderSpinnerPanel sampleSpinner;
    private JButton exportButton;
	private JButton importButton;
	/**
	 * Live values edited by the controls; each listener call reassigns all of its fields at once.
	 */
	QualitySettings currentSettings;
	/**
	 * Values last exported or imported; the export and import buttons write only this object to
	 * the settings file.
	 */
	QualitySettings savedSettings;
	

    /**
     * Shorthand used by the listeners and applySettings to reach the model's views.
     */
    private @NonNull AppContext4 model(){
        return context.getModel();
    }

    public ViewOptionsPanel(@NonNull Context2 context) {
        this.context = Objects.requireNonNull(context);
        buildUi();
     }

    public final JPanel buildUi() {
    	Path settingsPath = context.getEnvironment().getDataDirectory().resolve(strings[11]);
		File file = settingsPath.toFile();

    	savedSettings = QualitySettings.detectSettings();
		currentSettings = QualitySettings.detectSettings();

    	final String[] qualityLevels = new String[]{
    			QualityLevel.NONE.getLabel().toString(),
    			QualityLevel.MEDIUM.getLabel().toString(),
    			QualityLevel.HIGH.getLabel().toString()};
    	String[] choices = qualityLevels;
    	// Drops presets above the allowed maximum: with maxPreset at ordinal 1, copyOfRange(0, 2)
    	// keeps only the NONE and MEDIUM labels.
    	if (QualitySettings.maxPreset.ordinal() < QualityLevel.HIGH.ordinal()) {
    		choices = Arrays.copyOfRange(qualityLevels, 0, QualitySettings.maxPreset.ordinal()+1);
    	}
    	qualitySelector = new SliderSpinnerPanel(
    			Localizer.localize(strings[2]),
    			choices,
    			savedSettings.getPreset().ordinal());
    	final String[] detailLevels = new String[] {
    			Localizer.localize(strings[17]),
    			Localizer.localize(strings[3]),
    			Localizer.localize(strings[10])
    	};

    	String[] choices2 = detailLevels;
    	// The same trimming for render detail: a maximum at ordinal 0 leaves only the first detail
    	// label.
    	if (QualitySettings.maxRenderLevel.ordinal() < Level3.MEDIUM.ordinal()) {
    		choices2 = Arrays.copyOfRange(detailLevels, 0, QualitySettings.maxRenderLevel.ordinal()+1);
    	}
		detailSelector = new SliderSpinnerPanel(
    			Localizer.localize(strings[0]),
    			choices2,
    			savedSettings.getRenderLevel().ordinal());
    	spinnerOne = new SliderSpinnerPanel(
    			Localizer.localize(strings[7]),
    			1,
    			GlobalFlags.maxValue,
    			Flags5.get(false));
    	spinnerTwo = new SliderSpinnerPanel(
    			Localizer.localize(strings[8]),
    			1,
				GlobalFlags.maxValue,
    			Flags5.get(true));
    	sampleSpinner = new SliderSpinnerPanel(
    			Localizer.localize(strings[14]),
    			1, 15, 50);
        // Shared between the import button and listener cl; while true, cl returns at once, so
        // values written into the controls by import do not reassign currentSettings.
        final AtomicBoolean reentrancyGuard = new AtomicBoolean(false);
        spinnerOne.setEnabled(detailSelector.getValue() > 1);
        spinnerTwo.setEnabled(detailSelector.getValue() > 0);

        exportButton = new JButton(Messages.format(strings[4]));
        exportButton.setToolTipText(strings[12]);
        importButton = new JButton(Messages.format(strings[13]));
        importButton.setToolTipText(strings[15]);
        

        final ActionListener cl = e -> {
        	if (reentrancyGuard.get()) {
                return;
            }
        	// update all parameter changes
        	currentSettings.assign(
					QualityLevel.fromIndex(qualitySelector.getValue()),
					Level3.fromIndex(detailSelector.getValue()),
					false,
					spinnerOne.getValue(),
					spinnerTwo.getValue()
			);
        	// Reads the detail level again after assign so the two LOD spinners are enabled only
        	// for the levels that use them.
        	final Integer level = detailSelector.getValue();
            spinnerOne.setEnabled(level > 0);
            spinnerTwo.setEnabled(level > 1);

            boolean updateTables = false;
            
        	// Only the two LOD spinners mark the tables for refresh; their values are also stored
        	// through Flags5, keyed false and true.
        	if (e.getSource() == spinnerOne) {
        		updateTables = true;
            	Flags5.set(false, spinnerOne.getValue());
        	}
        	if (e.getSource() == spinnerTwo) {
        		updateTables = true;
            	Flags5.set(true, spinnerTwo.getValue());
        	}
        	// A sample count change goes to every 3D view, and each one is marked invalid so it
        	// redraws with the new count.
        	if (e.getSource() == sampleSpinner) {
        		for(ComponentHost<?> view : model().getViews(
						Context3D.VIEW3D)) {
        			view.setSampleCount(sampleSpinner.getValue());
        			view.setValid(false);
				}
        	}
        	
        	if (updateTables) {
        		// Refreshes at once, then a second time about 2000 ms later through a
        		// non-repeating Swing timer, whose action runs on the event dispatch thread.
        		final Runnable runnable = model()::refresh;
        		model().refresh();
		        // refresh once more after two seconds
				Timer timer = new Timer(2000, event -> runnable.run());
				timer.setRepeats(false);
				timer.start();
        	}


            // Runs for every control change, after the Flags5 and view updates above.
            applySettings(currentSettings);

            // update the export button
			exportButton.setEnabled(canExport());

        };

        detailSelector.addActionListener(cl);
        qualitySelector.addActionListener(cl);
        spinnerOne.addActionListener(cl);
        spinnerTwo.addActionListener(cl);
        sampleSpinner.addActionListener(cl);

        // write parameters back to file
        exportButton.addActionListener(e -> {
			// Copies currentSettings into savedSettings before writing, so the file holds what the
			// controls show at export time.
			savedSettings.assign(currentSettings);
			writeSettings(savedSettings, file);
        });

		importButton.addActionListener(e -> {
			// load the stored parameters
			QualitySettings restored = QualitySettings.restoreSaved();
			// The restored values replace savedSettings and are written back to the same file
			// before the controls are updated from them.
			savedSettings.assign(restored);

			applySettings(currentSettings);
			writeSettings(savedSettings, file);
			// reset the UI values
			try {
				// The guard is cleared in finally so that an exception while setting a control
				// value cannot leave listener cl disabled.
				reentrancyGuard.set(true);
				detailSelector.setSliderValue(savedSettings.getRenderLevel().ordinal());
				qualitySelector.setSliderValue(savedSettings.getPreset().ordinal());
				spinnerOne.setValue(savedSettings.lodBias);
				spinnerTwo.setSliderValue(savedSettings.lodLimit);
			}
			finally {
				reentrancyGuard.set(false);
			}
		});

        setLayout(new MigLayout(
					strings[5],
        			strings[6],
        			""));
        // When the settings are locked, the controls are built but never added; the panel is
        // disabled and shows only a label.
        if (!QualitySettings.isLocked()) {
	        add(qualitySelector);
			add(detailSelector);
	        add(spinnerOne);
	        add(spinnerTwo);
			add(exportButton);
			add(importButton);
			exportButton.setEnabled(canExport());

			addComponentListener(new LayoutListener(this));
        }
        else {
            this.setEnabled(false);
            add(new JLabel(strings[9]));
        }
        return this;
    }

	private boolean canExport() {
    	return true;
	}

    /**
     * Lays out each selector before the panel's own layout runs, so the panel arranges children
     * whose layout is already current.
     */
    @Override
    public void doLayout() {
        detailSelector.doLayout();
        qualitySelector.doLayout();
        spinnerOne.doLayout();
        spinnerTwo.doLayout();
        sampleSpinner.doLayout();
        super.doLayout();
    }


	/**
	 * PrintWriter(File) throws FileNotFoundException, an IOException, if the file cannot be
	 * opened; any such failure is logged at debug level and not passed on, and try-with-resources
	 * closes the writer.
	 */
	private static void writeSettings(QualitySettings settings, File file) {
		try (PrintWriter out = new PrintWriter(file)) {
			settings.writeTo(out);
		} catch (IOException e) {
			Log.logger.debug(strings[1]);
			Log.logger.debug(Log.getStackTrace(e));
		}
	}

    /**
     * Static entry point that writes the given settings without a panel, resolving the file name
     * from the string table against the data directory.
     */
    public static void saveSettings(Context2 context, QualitySettings source) {
    	Path settingsPath = context.getEnvironment().getDataDirectory().resolve(strings[16]);
		File file = settingsPath.toFile();

		writeSettings(source, file);
	}

	/**
	 * Applies the settings and then invalidates every view in the model, not only the 3D views, so
	 * all of them pick up the change.
	 */
	private void applySettings(QualitySettings currentSettings) {
		currentSettings.apply(true);
		// update everything
		for(ComponentHost<?> view : model().getAllViews()) {
			view.invalidate(true);
		}
	}
    private static final String[] strings;
    // decodes the string table
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\'';
        int position = -1;
        int key = 30;
        boolean lastPart = false;
        // Each pass takes a chunk of partLength characters, decodes it into the next table slot,
        // and reads the next chunk's length from the character that follows it.
        while (true) {
            position++;
            String part = encoded.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key XOR one of seven masks chosen by its position
                // modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 29;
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
            // When the first encoded string runs out, the loop switches once to a second string
            // with its own first length and key; the lastPart flag ends the loop after that one.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0010';
            position = -1;
            key = 10;
            lastPart = true;
        }
        strings = decoded;
    }
}

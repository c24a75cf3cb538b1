/*
 * A Swing panel for graphics settings. Sliders for quality, level, two cell distances and a scale
 * edit a working GraphicsSettings2, and every slider change applies it to the session's views. All
 * slider events go through one shared handler. The save and reset buttons copy values into a
 * second settings object and write it to a file under the environment's data directory. An
 * AtomicBoolean mutes the handler while reset moves the sliders. If GraphicsSettings2 reports
 * itself dirty, the panel shows only a label and none of the controls.
 */
package unnamed;

import annotations.NotNull;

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

public class RenderSettingsPanel extends JPanel {
	@NotNull
	private Session3 getSession() {
		return context.getSession();
	}

	private static final long serialVersionUID = 1L;
	@NotNull
	protected final AppContext5 context;
	private SliderPanel levelBox;
	private SliderPanel rangeBox;
	private SliderPanel xSlider;
	private SliderPanel ySlider;
	private SliderPanel scaleSlider;
	private JButton saveButton;
	private JButton resetButton;

	/**
	 * settings is the working copy the sliders edit, and savedSettings is what gets written to
	 * disk; both start from createDetected.
	 */
	GraphicsSettings2 settings;
	GraphicsSettings2 savedSettings;

	public RenderSettingsPanel(@NotNull final AppContext5 context) {
		this.context = Objects.requireNonNull(context);
		buildPanel();
	}

	public final JPanel buildPanel() {

		final Path SETTINGS_PATH = context.getEnvironment().getDataDir().resolve(RenderSettingsPanel.labels[16]);

		final File SETTINGS_FILE = SETTINGS_PATH.toFile();

		savedSettings = GraphicsSettings2.createDetected();
		settings = GraphicsSettings2.createDetected();

		{
			String[] percentMap = {
				Quality.NONE.getLabel().toString(),
				Quality.MEDIUM.getLabel().toString(),
				Quality.HIGH.getLabel().toString()
			};
			// Caps the quality choices at fallbackQuality. For example, a fallback ordinal of 1
			// gives copyOfRange(percentMap, 0, 2), which keeps the first two labels.
			if (GraphicsSettings2.fallbackQuality.ordinal() < Quality.HIGH.ordinal())
				percentMap = Arrays.copyOfRange(percentMap, 0, GraphicsSettings2.fallbackQuality.ordinal() + 1);
			levelBox = new SliderPanel(Messages2.getMessage(RenderSettingsPanel.labels[8])
			    , percentMap
			    , savedSettings.resolveQuality().ordinal()
			    );

			String[] pointMap = {
				Messages2.getMessage(RenderSettingsPanel.labels[6])
			        , Messages2.getMessage(RenderSettingsPanel.labels[15])
			        , Messages2.getMessage(RenderSettingsPanel.labels[7])
			};
			// Applies the same cap to the level choices, using fallbackLevel.
			if (GraphicsSettings2.fallbackLevel.ordinal() < Level3.MEDIUM.ordinal())
				pointMap = Arrays.copyOfRange(pointMap, 0, GraphicsSettings2.fallbackLevel.ordinal() + 1);

			rangeBox = new SliderPanel(Messages2.getMessage(RenderSettingsPanel.labels[13])
			    , pointMap
			    , savedSettings.resolveLevel().ordinal()
			    );

			// The distance sliders run from 1 to Range2.MAX and start from the values Cells holds
			// for each axis flag: false for x, true for y.
			xSlider = new SliderPanel(Messages2.getMessage(RenderSettingsPanel.labels[3])
			    , 1, Range2.MAX, Cells.of(false)
			    );
			ySlider = new SliderPanel(Messages2.getMessage(RenderSettingsPanel.labels[10])
			    , 1, Range2.MAX, Cells.of(true)
			    );

			scaleSlider = new SliderPanel(Messages2.getMessage(RenderSettingsPanel.labels[4])
			    , 1, 15, 50
			    );
		}

		// Set to true while reset writes slider values, so the shared handler returns early
		// instead of treating those writes as user edits.
		var updating = new AtomicBoolean(false);//disables events and live updating of UI
		xSlider.setEnabled(rangeBox.getValue().intValue() > 1);
		ySlider.setEnabled(rangeBox.getValue().intValue() > 0);
		//buttons
		saveButton = new JButton(Messages.format(RenderSettingsPanel.labels[11]
			    , EMPTY_OBJECTS));
		saveButton.setToolTipText(RenderSettingsPanel.labels[17]);
		resetButton = new JButton(Messages.format(RenderSettingsPanel.labels[2]
			    , EMPTY_OBJECTS));
		resetButton.setToolTipText(RenderSettingsPanel.labels[0]);
		final var handler = (ActionListener) arg0 -> {
			// A reset is moving the sliders, so this event is ignored.
			if (updating.get())
				return;

			//Set the settings from the panel values
			settings.setAll(Quality.forIndex(levelBox.getValue().intValue())
			       , Level3.forIndex(rangeBox.getValue().intValue())
			       , false
			       , xSlider.getValue().intValue()
			       , ySlider.getValue().intValue()
			       );
			{
				// The distance sliders are usable only when the level index allows them: x needs
				// an index above 0, and y needs one above 1.
				var newRangeIX = rangeBox.getValue();
				xSlider.setEnabled(newRangeIX.intValue() > 0);
				ySlider.setEnabled(newRangeIX.intValue() > 1);
			}

			var autoApply = false;
			// Only the two distance sliders also write to Cells and trigger the immediate and
			// delayed refresh below.
			if (arg0.getSource() == xSlider) {
				autoApply = true;

				Cells.set(false, xSlider.getValue().intValue());
			}
			if (arg0.getSource() == ySlider) {
				autoApply = true;

				Cells.set(true, ySlider.getValue().intValue());
			}
			// The scale value bypasses the settings object and goes straight to each 3D view.
			if (arg0.getSource() == scaleSlider) {
				var views = getSession().getViews(ViewType.VIEW3D) ;
				for (var view : views) {
					view.setDetail(scaleSlider.getValue().intValue());
					view.setUpdating(false);
				}
			}
			if (autoApply) {
				// refresh now and once more after a short delay
				final Runnable refreshAll = getSession()::refreshAll;
				getSession().refreshAll();
				// The timer fires only once, so the second refreshAll runs 2000 ms later on the
				// Swing event thread.
				Timer timer = new Timer(2000, event -> refreshAll.run());
				timer.setRepeats(false);
				timer.start();
			}
			// Every accepted event applies the working settings to the views, whichever slider
			// fired.
			refreshViews(settings);
			saveButton.setEnabled(canSave());
		};

		rangeBox.addListener(handler);
		levelBox.addListener(handler);
		xSlider.addListener(handler);
		ySlider.addListener(handler);
		scaleSlider.addListener(handler);

		saveButton.addActionListener(arg0 -> {
			// Copies the working settings into savedSettings before writing, so the file matches
			// the sliders at the moment of the click.
			savedSettings.copyFrom(settings);
			writeSettings(savedSettings, SETTINGS_FILE);
		});
		resetButton.addActionListener(e2 -> {
			// Takes the current global settings into savedSettings and writes them, then moves the
			// sliders to match while the handler is muted.
			GraphicsSettings2 gs = GraphicsSettings2.getCurrent();
			savedSettings.copyFrom(gs);
			refreshViews(settings);

			writeSettings(savedSettings, SETTINGS_FILE);

			try {
				updating.set(true);//disabled this by suppressing updates

				{
					var val = savedSettings.resolveLevel().ordinal();
					rangeBox.setSliderValue(val);
					val = savedSettings.resolveQuality().ordinal();
					levelBox.setSliderValue(val);
					xSlider.setValue(savedSettings.viewDistance);
					ySlider.setSliderValue(savedSettings.detailDistance);
				}

			} finally {
				// In the finally block so that an exception from a slider setter cannot leave the
				// handler muted.
				updating.set(false);
			}
		});

		setLayout(new MigLayout(RenderSettingsPanel.labels[14]
			    , RenderSettingsPanel.labels[1]
			    , ""));
		// When the settings are dirty, the panel is disabled and shows one message; no sliders or
		// buttons are added and no component listener is installed.
		boolean dirty = GraphicsSettings2.isDirty();
		if (dirty) {
			setEnabled(false);
			add(new JLabel(RenderSettingsPanel.labels[5]));
		} else {
			add(levelBox);
			add(rangeBox);
			add(xSlider);
			add(ySlider);

			add(saveButton);
			add(resetButton);
			saveButton.setEnabled(canSave());

			addComponentListener(new PanelComponentListener(this));
		}

		return this;
	}

	private boolean canSave() {
		return true;
	}

	@Override
	public void doLayout() {
		// Lets every slider panel lay itself out before this container does.
		rangeBox.doLayout();
		levelBox.doLayout();
		xSlider.doLayout();
		ySlider.doLayout();
		scaleSlider.doLayout();
		super.doLayout();
	}

	private static void writeSettings(final GraphicsSettings2 settings, final File SETTINGS_FILE) {
		// PrintWriter creates or truncates the file. An IOException is logged at debug level with
		// its description and is not rethrown, so callers cannot tell that the write failed.
		try (var ps = new PrintWriter(SETTINGS_FILE);) {
			settings.writeTo(ps);
		} catch (IOException e) {
			Log.verbose.debug(RenderSettingsPanel.labels[9]);
			Log.verbose.debug(Log.describe(e));
		}
	}

	/**
	 * A static entry point for writing settings without a panel instance; it resolves its target
	 * file under the environment's data directory.
	 */
	public static void saveSettings(AppContext5 context, GraphicsSettings2 settings) {
		Path SETTINGS_PATH = context.getEnvironment().getDataDir().resolve(RenderSettingsPanel.labels[12]);
		var SETTINGS_FILE = SETTINGS_PATH.toFile();
		writeSettings(settings, SETTINGS_FILE);
	}

	private void refreshViews(final GraphicsSettings2 settings) {
		// Applies the settings first, then sets every view in the session active.
		settings.apply(true);
		var allViews = getSession().getAllViews();
		for (var view : allViews) {
			view.setActive(true);
		}
	}

	private static final Object[] EMPTY_OBJECTS = {};

	private static final String[] labels;
	// Decodes the string table used by this panel
	static {
		final String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '5';
		int position = -1;
		int key = 38;
		boolean lastBlock = false;
		while (true) {
			String chunk = data.substring(++position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 76;
					break;
				}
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
			chunkLength = '\u0010';
			position = -1;
			key = 17;
			lastBlock = true;
		}
		labels = decoded;
	}

}

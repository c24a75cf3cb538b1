package unnamed;

import annotations.NonNull;
import config.Configuration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class QualitySettings {
	public static final String profileKey;

	private static final String rootKey;
	private static final String sectionKey;
	private static final String qualityKey;
	private static final String fileKey;
	private static final String modeKey;
	private static final String sceneKey;

	public static final QualityLevel defaultPreset;
	private @NonNull QualityLevel preset = defaultPreset;
	public static QualityLevel maxPreset;
	private Level3 renderLevel = Level3.VERY_LOW;
	public static Level3 maxRenderLevel;
	private static Level3 defaultRenderLevel;
	private Level3 renderLevelCap = defaultRenderLevel;
	private static boolean highQualityEnabled;
	private static boolean effectsEnabled;
	public QualityLevel getPreset() {
		return preset.isAllowed(maxPreset) ? maxPreset : preset;
	}

	public Level3 getRenderLevel() {
		return renderLevel.isAllowed(maxRenderLevel) ? maxRenderLevel : renderLevel;
	}

	public Level3 getRenderLevelCap() {
		return renderLevelCap.isAllowed(defaultRenderLevel) ? defaultRenderLevel : renderLevelCap;
	}

	public static boolean isHighQualityEnabled() {
		return highQualityEnabled;
	}

	public static boolean isEffectsEnabled() {
		return effectsEnabled;
	}

	public int lodBias = Flags5.get(false);
	public int lodLimit = Flags5.get(true);
	public boolean vsync = false;

	private static QualitySettings savedSettings;
	private static QualitySettings current;

	private static final AtomicBoolean locked = new AtomicBoolean(false);

	public QualitySettings() {
		QualitySettings preset = detectSettings();
		assign(preset);
	}

	public QualitySettings(QualityLevel preset, Level3 renderLevel, boolean vsync, int lodBias, int lodLimit) {
		assign(preset, renderLevel, vsync, lodBias, lodLimit);
	}

	public QualitySettings(QualitySettings other) {
		assign(other);
	}

	public final void assign(QualityLevel preset, Level3 renderLevel, boolean vsync, int lodBias, int lodLimit) {
		this.preset = preset;
		this.renderLevel = renderLevel;
		this.vsync = vsync;
		this.lodBias = lodBias;
		this.lodLimit = lodLimit;
	}

	public final void assign(QualitySettings other) {
		assign(other.preset, other.renderLevel, other.vsync, other.lodBias, other.lodLimit);
	}

    @Override
	public boolean equals(Object o) {
		if (!(o instanceof QualitySettings other))
			return false;
		if (renderLevel != other.renderLevel)
			return false;
		if (preset != other.preset)
			return false;
		if (vsync != other.vsync)
			return false;
		if (lodBias != other.lodBias)
			return false;
		if (lodLimit != other.lodLimit)
			return false;
		return true;
	}

    @Override
	public int hashCode() {
		return super.hashCode();
	}

	public static QualitySettings restoreCurrent() {
		if(current != null)
			current.apply(false);
		return detectSettings();
	}

	public static QualitySettings restoreSaved() {
		if(savedSettings != null)
			savedSettings.apply(false);
		return detectSettings();
	}

	public static void loadDefaults() {
		loadFile(null);
	}

	public static void loadFile(Path path) {
		if(path == null) return;
		Path file = path.resolve(stringTable[8]);
		if(!file.toFile().exists())
			return;

		try (final InputStream inStream = Files.newInputStream(file)) {
			loadStream(inStream, true);
		} catch (FileNotFoundException e) {
	        Log.info(stringTable[19] + path.toString() + stringTable[33]);
		} catch (IOException e) {
			Log.error(Log.stackTraceOf(e));
		}
	}

	public static void loadStream(InputStream stream, boolean asDefault) {
		if(asDefault) savedSettings = detectSettings();
		current = detectSettings();

		// Load the settings.
		parseStream(stream);

		detectMemoryTier();

		// Update the settings in response to any changed values.
		if (!isLocked())
			current.apply(false);
	}

	protected static boolean parseStream(InputStream stream) {
		if(stream == null) return false;
		try (Scanner scanner = new Scanner(stream)) {
			while (scanner.hasNextLine()) current.parseLine(scanner.nextLine());
			return true;
		} catch (NumberFormatException e) {
			Log.error(Log.stackTraceOf(e));
		}

		return false;
	}

	protected static void detectMemoryTier() {
		float memoryGiB = getMaxMemoryGb();
		float VERY_HIGH_THRESHOLD = MemoryThreshold.HIGH.gigabytes();
		Log.logger.info(stringTable[31] + new DecimalFormat(stringTable[5]).format(memoryGiB) + stringTable[24] + (long)(memoryGiB * 1024 * 1024 * 1024) + stringTable[14]);
		if(memoryGiB < VERY_HIGH_THRESHOLD) {
			Log.logger.info(stringTable[35] + String.format(stringTable[34], MemoryThreshold.HIGH.gigabytes()) + stringTable[9]);
			QualitySettings.maxPreset = QualityLevel.HIGH;
			Log.logger.info(stringTable[15]);
			QualitySettings.defaultRenderLevel = Level3.VERY_LOW;
		}
		if(memoryGiB < MemoryThreshold.MEDIUM.gigabytes()) {
			Log.logger.info(stringTable[12]);
			QualitySettings.maxPreset = QualityLevel.MEDIUM;
			Log.logger.info(stringTable[13]);
			QualitySettings.highQualityEnabled = false;
			Log.logger.info(stringTable[7]);
			QualitySettings.effectsEnabled = false;
		}
		if(memoryGiB < MemoryThreshold.LOW.gigabytes()) {
			Log.logger.info(stringTable[20]);
			QualitySettings.maxRenderLevel = Level3.LOW;
		}
		if(memoryGiB < MemoryThreshold.VERYLOW.gigabytes()) {
			Log.logger.info(stringTable[30]);
			QualitySettings.maxRenderLevel = Level3.VERY_LOW;
		}
		RenderSwitches.useAlternate = memoryGiB >= VERY_HIGH_THRESHOLD;
	}

	public static float getMaxMemoryGb() {
		return Runtime.getRuntime().maxMemory() / (1024.0f * 1024 * 1024);
	}

	public static int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static float getRenderScale() {
		return Configuration.current().getScale();
	}

	public static long getTextureBudget() {
		return Configuration.current().getTextureBytes();
	}

	public static long getMeshBudget() {
		return Configuration.current().getMeshBytes();
	}

	public static QualitySettings detectSettings() {
		QualityLevel preset = RenderSwitches.getQualityLevel();
		Level3 renderLevel = Level3.VERY_LOW;
		if (RenderSwitches.showCrosshair && RenderSwitches.showOverlay && RenderSwitches.showGrid)
			renderLevel = RenderSwitches.hideHud ? Level3.MEDIUM : Level3.LOW;
		int lodBias = Flags5.get(false);
		int lodLimit = Flags5.get(true);
		boolean vsync = RenderSwitches.PREFER_VSYNC;

		return new QualitySettings(preset, renderLevel, vsync, lodBias, lodLimit);
	}

	public void apply(boolean restore) {
		if(isLocked()) {
			Log.logger.warn(stringTable[32]);
		} else {
			// Update engine rendering properties.
			Level3 renderLevel = getRenderLevel();
			RenderSwitches.showGrid = RenderSwitches.showOverlay = renderLevel.isAtLeast(Level3.LOW);
			RenderSwitches.showCrosshair = RenderSwitches.hideHud = renderLevel.isAtLeast(Level3.MEDIUM);

			RenderSwitches.setQualityLevel(getPreset());

			Flags5.set(false, lodBias);
			Flags5.set(true, lodLimit);
		}

		// Update the current settings to reflect the applied values.
		if(restore) current.assign(detectSettings());
	}

	void parseLine(String line) {
		String[] keyVal = line.split(stringTable[27]);
		if(keyVal.length != 2) return;

		String key = keyVal[0].trim().toUpperCase();
		String val = keyVal[1];
		if (key.equals(stringTable[26])) {
			preset = CollectionUtils.parseEnum(QualityLevel.class, val, defaultPreset);
		} else if (key.equals(stringTable[25])) {
			renderLevel = CollectionUtils.parseEnum(Level3.class, val, Level3.VERY_LOW);
		} else if (key.equals(stringTable[6])) {
			vsync = Boolean.parseBoolean(val);
		} else if (key.equals(stringTable[4])) {
			lodBias = Integer.parseInt(val);
		} else if (key.equals(stringTable[29])) {
			lodLimit = Integer.parseInt(val);
		}
	}

	public void writeTo(@NonNull PrintWriter stream) {
		String date = new SimpleDateFormat().format(new Date());
		stream.println(stringTable[21] + date);

		boolean isFirst = savedSettings == null;
		if (isFirst || savedSettings.preset != preset) {
			String name = preset.name();
			stream.println(stringTable[2] + name);
		}
		if (isFirst || savedSettings.renderLevel != renderLevel) {
			String name = String.valueOf(renderLevel);
			stream.println(stringTable[0] + name);
		}
		if (isFirst || savedSettings.vsync != vsync) {
			boolean enabled = vsync;
			stream.println(stringTable[17] + enabled);
		}
		stream.println("");
		if (isFirst || savedSettings.lodBias != lodBias) {
			int value = lodBias;
			stream.println(stringTable[16] + value);
		}
		if (isFirst || savedSettings.lodLimit != lodLimit) {
			int value = lodLimit;
			stream.println(stringTable[22] + value);
		}
	}

	public static boolean isLocked() {
		return locked.get();
	}

	public static void unlock() {
		locked.set(false);
	}

	public static void lock() {
		locked.set(true);
	}

	private static final String[] stringTable;
	static {
		// Decodes the string table from two encoded blocks, each XORed with its own key.
		final String[] table = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int idx = -1;
		int key = 80;
		boolean lastBlock = false;
		while (true) {
			char[] value = data.substring(++idx, idx + chunkLength).toCharArray();
			int b = 0;
			do {
				int mask;
				switch (b % 7) {
				case 0: mask = 15; break;
				case 1: mask = 121; break;
				case 2: mask = 3; break;
				case 3: mask = 42; break;
				case 4: mask = 114; break;
				case 5: mask = 10; break;
				default: mask = 107;
				}
				value[b] = (char) (value[b] ^ (key ^ mask));
				b++;
			} while (b < value.length);
			table[count++] = new String(value).intern();
			if ((idx += chunkLength) < dataLength) {
				chunkLength = data.charAt(idx);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			idx = -1;
			key = 21;
			lastBlock = true;
		}
		stringTable = table;
		rootKey = stringTable[28];
		qualityKey = stringTable[11];
		modeKey = stringTable[18];
		fileKey = stringTable[1];
		profileKey = stringTable[10];
		sceneKey = stringTable[23];
		sectionKey = stringTable[3];
		defaultPreset = QualityLevel.MEDIUM;
		maxPreset = QualityLevel.HIGH;
		maxRenderLevel = Level3.MEDIUM;
		defaultRenderLevel = Level3.MEDIUM;
		highQualityEnabled = true;
		effectsEnabled = true;
	}
}

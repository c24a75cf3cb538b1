package unnamed;

import annotations.Nullable;
import geometry.Coordinate;
import geometry.Mode;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
@SuppressWarnings("serial")
public class SceneItem3 {

	/**
	 * Filled by the static block from slot 9 of the table.
	 */
	public static final String NAME;
	private static final String[] STRINGS;
	public int[] ids = null;
	public Object userData = null;
	public boolean selected = false;
	private @Nullable CacheEntry parent = null;

	public Object attachment = null;
	public ElementGroup container = null;
	
	public Transform3D transform = new Transform3D();
	public Coordinate bounds = new Coordinate();
	@Nullable private PickCandidate settings = null;
	public Coordinate cachedBounds = null;
	public String label = null;
	public Object tag = null;
	public Mode style = null;
	public ViewState state = new ViewState(null);
	
	public double offsetX = 0;
	public double offsetY = 0;

	public double scale = 1.0;
	public boolean locked = false;
	public boolean enabled = true;
	public boolean transparent = false;
	public CacheEntry root; 
	public Item2 controller = null;
	
	private PickState inputs = new PickState();
	private PickState outputs = new PickState();

	// Decodes the packed string table
	static {
		// 26 slots; the second run writes on from the count the first returns.
		String[] strings = new String[26];
		int count = decodeStrings(strings, 0, "", 5, 69);
		decodeStrings(strings, count, "", 19, 24);
		STRINGS = strings;
		NAME = STRINGS[9];
	}

	/**
	 * The first chunk's length comes in as an argument, and each later chunk is preceded by one
	 * char holding its length. The loop stops when pos reaches the data's end.
	 */
	private static int decodeStrings(String[] out, int count, String data, int length, int key) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Each char is XORed with key ^ mask(i), with i restarting at 0 in every chunk.
				// Applying the same XOR again restores the input.
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			// count rises once per chunk, so the data must hold no more chunks than the array has
			// slots left.
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			// each following chunk is preceded by its length
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index) {
		// The mask repeats with period 7 over the index within a chunk.
		switch (index % 7) {
			case 0:
				return 122;
			case 1:
				return 99;
			case 2:
				return 126;
			case 3:
				return 56;
			case 4:
				return 116;
			case 5:
				return 118;
			default:
				return 50;
		}
	}

	public PickState getInputs() {
		return inputs;
	}

	public PickState getOutputs() {
		return outputs;
	}
	
	@Nullable
	public CacheEntry getParent() {
		return parent;
	}

	@Nullable
	public Coordinate getSettingsBounds() {
		if (getSettings() != null) {
			// Assumes the geometry's coordinate is a Coordinate; any other type fails the cast.
			return (Coordinate) getSettings().getGeometry().getCoordinate();
		} else {
			return null;
		}
	}

	@Nullable
	public PickCandidate getSettings() {
		return settings;
	}
	
	public SceneItem3 setSettings(PickCandidate source) {
		// Logs only with debug on and a non-null source.
		if (RenderContext.debugEnabled && source != null)
			Log.logger.debug(STRINGS[19] + source);
		
		// Stores a new PickCandidate built from source, not source itself; null clears the
		// settings.
		settings = source != null ? new PickCandidate(source) : null;
		
		return this;
	}
	
	@SuppressWarnings("unused")
	@Override
	public String toString() {
		StringBuilder keyValues = new StringBuilder();
		
		// These nine names are matched against the slots checked in describeProperties. A name
		// matching none gets the default value.
		String[] props = new String[]{
			STRINGS[9], STRINGS[7], STRINGS[4], STRINGS[15], 
			STRINGS[6], 
			STRINGS[24], STRINGS[20], STRINGS[23], STRINGS[1]
		};
		// The separator goes before every entry, the first included.
		for (String prop : describeProperties(props)) {
			keyValues.append(STRINGS[0]).append(prop);
		}
		
		return keyValues.toString();
	}

	public List<String> describeProperties(String[] props) {
		List<String> result = new ArrayList<>();
		for (String prop : props) {
			// Kept for names that match no branch and for branches whose object is null.
			String value = STRINGS[11];
			if (prop.equals(STRINGS[17])) {
				if (root != null)
					value = root.getName();
			} else if (prop.equals(STRINGS[5])) {
				value = Boolean.toString(locked);
			} else if (prop.equals(STRINGS[13])) {
				value = Boolean.toString(transparent);
			} else if (prop.equals(STRINGS[10])) {
				value = bounds.toString();
			} else if (prop.equals(STRINGS[2])) {
				if (inputs != null)
					value = inputs.toString();
			} else if (prop.equals(STRINGS[3])) {
				if (outputs != null)
					value = outputs.toString();
			} else if (prop.equals(STRINGS[22])) {
				if (state != null)
					value = state.toString();
			} else if (prop.equals(STRINGS[18])) {
				if (controller != null)
					value = controller.getName();
			} else if (prop.equals(STRINGS[21])) {
				if (container != null)
					value = container.getLocator().getPath().toString();
			} else if (prop.equals(STRINGS[14])) {
				if (getSettings() != null)
					value = getSettings().toString();
			} else if (prop.equals(STRINGS[12])) {
				// Shadows the field with the getter's value.
				CacheEntry parent = getParent();
				if (parent != null)
					value = parent.getName();
			}
			// The empty middle part adds a second space, e.g. "a", "", "b" joins to "a  b".
			result.add(String.join(" ", prop, "", value));
		}
		return result;
	}
	
	public boolean isReady() {
		return state != null && state.isComplete();
	}

	public boolean hasParent() {
		return parent != null;
	}

	public void setParent(@Nullable CacheEntry entry) {
		parent = entry;
		// Without braces this if covers the whole chain, so with debug on every call logs at error
		// level, a normal set included.
		if (RenderContext.debugEnabled)
			if (parent == null) {
				Log.logger.error(STRINGS[8]);
			} else if (parent instanceof ElementGroup) {
				ElementGroup group = (ElementGroup)parent;
				Log.logger.error(STRINGS[16] + group.getLocator().getPath());
			} else {
				Log.logger.error(STRINGS[25] + parent.getPath());
			}
	}

	public boolean isTopView(Options2 options) {
		try {			
			// Any null along the chain gives false, as does a NullPointerException thrown inside
			// these getters. The options are not read.
			return state.context.getView().getViewMode().equals(ViewMode2.TOP_VIEW);
		} catch (NullPointerException e) {
			return false;
		}
	}
}

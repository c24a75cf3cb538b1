/*
 * Takes a sphere and then a rectangle as inputs and builds one shape from the pair. accepts
 * refuses a rectangle offered as the second input unless it is named. execute reads the sphere at
 * index 0 and the rectangle at index 1, so it depends on that order. A null build result yields an
 * empty array; otherwise the shape is attached to the active holder under the sphere's handle and
 * then built.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class ProfileTool extends ToolState {

	public ProfileTool(List<Item> items, int mask) {
		super(items, mask);
	}

	public ProfileTool(JToolBar toolBar, int presetIndex) {
		super(toolBar, presetIndex);
	}
	
	public ProfileTool(int mode, List<ButtonFactory> buttonFactories) {
		super(mode, buttonFactories);
	}

	@Override
	public List<ClassListConfig> createBindings() {
		// Two bindings, in the order execute reads its inputs: a sphere, then a rectangle.
		return CollectionUtils.toList(new ClassListConfig(Sphere2.class,
				new Messages(STRINGS[6]), STRINGS[1]), new ClassListConfig(Rectangle2.class,
				new Messages(STRINGS[0]), STRINGS[4]));
	}
	
	@Override
	public Messages getKey() {
		return new Messages(STRINGS[5]);
	}

	@Override
	public String getLabel() {
		return STRINGS[3];
	}

	@Override
	public boolean accepts(Object object) {
		if (!super.accepts(object)) {
			return false;
		}
		// With one input already held, the candidate is the second one and is cast to Rectangle2.
		if (inputs.size() == 1) {
			Rectangle2 entry = (Rectangle2)object;
			if (!entry.isNamed()) {
				Log.logger.error(STRINGS[2]);
				return false;
			}
		}
		return true;
	}

	@Override
	public Object execute() {
		Sphere2 sphere = (Sphere2)inputs.get(0);
		Rectangle2 rectangle = (Rectangle2)inputs.get(1);
		
		ShapeBase result = ShapeBase.create(sphere, rectangle);
		if (result == null) {
			// Callers receive either this empty array or a single shape.
			return new ShapeBase[0];
		}
		
		// The shape is attached before build runs.
		result.attach(CellHolder.getActive(), sphere.getHandle());
		result.build();
		return result;
	}
	
	
	/**
	 * Seven entries filled by the static block and read by index for labels, messages and log
	 * text.
	 */
	private final static String[] STRINGS;
	static {
		// string table, decoded at class load
		String[] strings = new String[7];
		int stringIndex = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u001a';
		int key = 33;
		boolean lastPart = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 79;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 123;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 35;
						break;
					default:
						mask = 107;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[stringIndex++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
			} else if (!lastPart) {
				data = "";
				dataLength = data.length();
				partLength = '1';
				key = 98;
				lastPart = true;
				index = -1;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}
}

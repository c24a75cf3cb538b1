package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class ProfileTool extends BaseCommand {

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
	public List<Binding> getDescriptors() {
		return CollectionUtils.toList(new Binding(Sphere2.class,
				new Messages(STRINGS[6]), STRINGS[1]), new Binding(Rectangle2.class,
				new Messages(STRINGS[0]), STRINGS[4]));
	}
	
	@Override
	public Messages getKeyField() {
		return new Messages(STRINGS[5]);
	}

	@Override
	public String getName() {
		return STRINGS[3];
	}

	@Override
	public boolean isAcceptable(Object object) {
		if (!super.isAcceptable(object)) {
			return false;
		}
		if (count == 1) {
			Rectangle2 entry = (Rectangle2)object;
			if (!entry.isNamed()) {
				Log.logger.error(STRINGS[2]);
				return false;
			}
		}
		return true;
	}

	@Override
	public Object compute() {
		Sphere2 sphere = (Sphere2)entries.get(0);
		Rectangle2 rectangle = (Rectangle2)entries.get(1);
		
		ShapeBase result = ShapeBase.create(sphere, rectangle);
		if (result == null) {
			return new ShapeBase[0];
		}
		
		result.attach(CellHolder.getActive(), sphere.getHandle());
		result.build();
		return result;
	}
	
	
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

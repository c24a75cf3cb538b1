package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.util.Map;

public class ItemModel {

	private static final String keyName;
	private static final String keyValue;
	private static final String keyType;
	private static final String keyLabel;
	private static final String keyTitle;
	private static final String keyIcon;
	private static final String keyTooltip;
	private static final String keyFile;
	private static final String[] strings;

	private final ClashContext context;
	private Item2 item;
	private double scale;
	private int index;
	private Path file;
	private boolean custom;
	private ClashState state;

	public ItemModel(@NotNull Item2 item) {
		this.index = (int) item.getId();
		this.custom = (item instanceof CacheEntry);
		this.file = null;
		this.item = item;
		this.context = item.getClashContext();
		this.state = ClashState.CLASH;

		AppContext app = AppContext.getInstance();
		this.scale = app.getScale();
	}

	public ItemModel(Map<String, Object> args, @NotNull ClashContext context) {
		this.context = context;
		readProperties(args);
	}

	protected void readProperties(Map<String, Object> args) {
		for (Map.Entry<String, Object> entry : args.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			if (key.equals(strings[13])) {
				setScale(((Double) value).doubleValue());
			} else if (key.equals(strings[17])) {
				setFile(value);
			} else if (key.equals(strings[4])) {
				setIndex(((Integer) value).intValue());
			} else if (key.equals(strings[15])) {
				setCustom(value != null);
			} else if (key.equals(strings[7])) {
				setState(((Boolean) value).booleanValue() ? ClashState.CLASH : ClashState.NONE);
			}
		}
		resolveItem();
	}

	private void resolveItem() {
		Guard2[] templates = getTemplates();
		SegmentFactory factory = context.getRepository().getFactory();
		Guard2[] templs = templates;
		if (isCustom()) {
			setItem(factory.getCustomItem(getIndex()));
			if (templs != null) {
				return;
			}
		}
		setItem(factory.getItem((long) getIndex()));
	}

	public Item2 getItem() {
		return item;
	}

	private void setItem(Item2 item) {
		this.item = item;
	}

	public double getScale() {
		return scale;
	}

	private void setScale(double scale) {
		this.scale = scale;
	}

	public boolean isClash() {
		if (this.state == ClashState.CLASH) {
			return true;
		}
		return false;
	}

	public boolean isCustom() {
		return custom;
	}

	private void setCustom(boolean custom) {
		this.custom = custom;
	}

	private int getIndex() {
		return index;
	}

	private void setIndex(int i) {
		this.index = i;
	}

	private Path getFile() {
		return file;
	}

	private void setFile(Object value) {
		file = PathUtil.toPath(value);
	}

	public ClashState getState() {
		return state;
	}

	private void setState(ClashState s) {
		this.state = s;
	}

	public String getItemName() {
		return item != null ? item.getDisplayName() : "";
	}

	public Object getProperty(String name, String... args) {
		if (name.equals(strings[0])) {
			return (getState() == ClashState.CLASH) ? Boolean.TRUE : Boolean.FALSE;
		}
		if (name.equals(strings[9])) {
			return getItemName();
		}
		if (name.equals(strings[1])) {
			return getItem().getKind();
		}
		if (name.equals(strings[5])) {
			return getItemText();
		}
		if (name.equals(strings[12])) {
			return getStateText();
		}

		return (item != null) ? item.getProperty(name, args) : null;
	}

	private Object getStateText() {
		return getState() != null ? getState().toString() : "";
	}

	private String getItemText() {
		if (item == null) {
			return null;
		}
		Item2 current = item;

		if (current instanceof AnchorLink) {
			AnchorLink link = ((AnchorLink) current);
			link.getText();
		}

		return item.getText();
	}

	public void toggleState() {
		Guard2[] templates = getTemplates();
		if (getState() == ClashState.CLASH) {
			setState(ClashState.NONE);
			// without templates the state stays CLASH
			if (templates == null) {
				setState(ClashState.CLASH);
			}
		} else {
			setState(ClashState.CLASH);
		}

		AppContext.getInstance().refreshView();
		AppContext.getInstance().itemChanged(this);
	}

	private static Guard2[] templates;

	public static void setTemplates(Guard2[] array) {
		templates = array;
	}

	public static Guard2[] getTemplates() {
		return templates;
	}

	static {
		String[] decoded = new String[18];
		Guard2[] grdArray = new Guard2[1];
		setTemplates(grdArray);
		int count = decode("", '\u0006', 4, decoded, 0);
		decode("", '\u000b', 10, decoded, count);

		strings = decoded;
		keyName = strings[14];
		keyLabel = strings[8];
		keyTitle = strings[3];
		keyFile = strings[2];
		keyIcon = strings[16];
		keyType = strings[11];
		keyTooltip = strings[6];
		keyValue = strings[10];
	}

	// Decodes a blob of length-prefixed chunks into the target array, starting at count.
	private static int decode(String blob, char firstLength, int key, String[] target, int count) {
		int length = blob.length();
		char chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 100;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = blob.charAt(pos);
		}
	}
}

package unnamed;

// the user's own color level: scale (width), offset in percent (height) and flag (visible)
public final class CustomColorLevel implements IntPairAccessor
{
	private String name;
	private int width;
	private int height;
	private boolean visible;

	public CustomColorLevel() {
		// Starts from the MEDIUM preset's values; the name stays null until it is set.
		this(LevelPreset.MEDIUM.getWidth(), LevelPreset.MEDIUM.getHeight(), LevelPreset.MEDIUM.isVisible());
	}

	public CustomColorLevel(int width, int height, boolean visible) {
		this.width = width;
		this.height = height;
		this.visible = visible;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		// Without a name the level shows as empty text. With one, the name is looked up as a
		// message key.
		return name != null ? Messages.get(name, new Object[0]) : "";
	}
}

package unnamed;

// the brush the settings panel edits: its size preset (size, offset, smooth) and its settings preset (hardness, spacing, flow)
public class BrushConfig {
	private int brushSize;
	private int offset;
	private boolean smooth;
	private int hardness;
	private int spacing;
	private int flow;

	public void setSizePreset(SizePreset preset) {
		// The size preset's width, height and enabled flag become size, offset and smooth;
		// getSizeState builds them back in that order.
		brushSize = preset.getWidth();
		offset = preset.getHeight();
		smooth = preset.isEnabled();
	}

	public void setSettingsPreset(BrushSettings preset) {
		hardness = preset.getHardness();
		spacing = preset.getSpacing();
		flow = preset.getFlow();
	}

	public SizePreset getSizeState() {
		// A new object each call; changing it does not change this config.
		return new NamedPreset(brushSize, offset, smooth);
	}

	public BrushSettings getSettingsState() {
		return new DefaultSettings2(hardness, spacing, flow);
	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	public void setHardness(int hardness) {
		this.hardness = hardness;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}
}

package unnamed;

public class CaptureSource {
	public Object plantView;
	public boolean active;

	public Object getPlantView() {
		return plantView;
	}

	public void setActive(boolean flag) {
		this.active = flag;
	}
}

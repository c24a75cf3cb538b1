package unnamed;

import javax.swing.JPanel;

// a view panel that pictures can be taken from (SceneDialog puts one beside its options; render hooks paint on it)
public class CaptureSource extends JPanel {
	/**
	 * Each panel makes its own PlantView at construction, and getPlantView answers that same
	 * instance.
	 */
	public PlantView plantView = new PlantView();
	public boolean active;

	public PlantView getPlantView() {
		return plantView;
	}

	public void setActive(boolean flag) {
		this.active = flag;
	}
}

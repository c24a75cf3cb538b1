package unnamed;

public class FadeTransition {
	public PovPanel povPanel;
	public FadeDirection fadeDirection;
	public int n;
	public boolean flag;
	public FadeTransition(PovPanel povPanel, FadeDirection fadeDirection, int n, boolean flag) {
		this.povPanel = povPanel;
		this.fadeDirection = fadeDirection;
		this.n = n;
		this.flag = flag;
	}

	public void complete() {
	}
}

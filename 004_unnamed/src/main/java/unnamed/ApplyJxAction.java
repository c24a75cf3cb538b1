package unnamed;

public class ApplyJxAction {
	public ClashPanel clashPanel;
	public Object value;
	public ApplyJxAction(ClashPanel clashPanel, Object value) {
		this.clashPanel = clashPanel;
		this.value = value;
	}
}

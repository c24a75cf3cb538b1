package unnamed;

public class EnableJxAction {
	public ClashPanel clashPanel;
	public Object value;
	public EnableJxAction(ClashPanel clashPanel, Object value) {
		this.clashPanel = clashPanel;
		this.value = value;
	}
}

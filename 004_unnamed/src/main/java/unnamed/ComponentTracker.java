package unnamed;

public class ComponentTracker {
	public ViewFrame viewFrame;
	public ApplicationContext applicationContext;
	public ComponentTracker(ViewFrame viewFrame, ApplicationContext applicationContext) {
		this.viewFrame = viewFrame;
		this.applicationContext = applicationContext;
	}
}

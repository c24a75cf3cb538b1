package unnamed;

// the projects the application has open; the current one is the project registered with the active context
public class ProjectIndex {

	public ClashContext getCurrent() {
		return AppContext3.getProject();
	}
}

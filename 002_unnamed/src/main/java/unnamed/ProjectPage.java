package unnamed;

// a page of a project as the project tree offers it for selection: the selection shows it and its project selects it
public interface ProjectPage extends Component2 {
	/**
	 * Returns the project that owns this page.
	 */
	AppContext6 getProject();
}

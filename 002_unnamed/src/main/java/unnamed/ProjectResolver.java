package unnamed;

public final class ProjectResolver {

	private ProjectResolver() {
	}

	/**
	 * Returns the given project unchanged; context and group are not used.
	 */
	public static AppContext6 resolve(AppContext6 project, AppContext2 context, EntryGroup group) {
		return project;
	}
}

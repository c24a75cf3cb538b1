package unnamed;

/**
 * Carries a Context in a public field, which may be null.
 */
public class DocumentHandle {
	public Context context;

	public Context getContext() {
		return context;
	}
}

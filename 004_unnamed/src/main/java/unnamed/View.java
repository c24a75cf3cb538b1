package unnamed;

import app.filters.Project;

// what one view (its context) keeps of a project: the project's own state as that view shows it
public class View {
    private final Context context;
    private final Project project;

    /**
     * Both values are kept as given, without a null check.
     */
    public View(Context context, Project project) {
        this.context = context;
        this.project = project;
    }
}

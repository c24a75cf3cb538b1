package unnamed;

import java.nio.file.Path;

// the data storage of the project a context belongs to, where previews and other derived files are kept
public class Workbench {
    private final AppContext6 project;

    private Workbench(AppContext6 project) {
        this.project = project;
    }

    public static Workbench of(Object context) {
        if (context instanceof Campaign campaign) {
            return new Workbench(campaign.getContext());
        }
        // Any other context, or a null last document, gives a workbench with no project, which
        // uses the application's data folder.
        return new Workbench(context instanceof AppContext6 project ? project : null);
    }

    // the workbench of the active project
    public static Workbench getInstance() {
        return of(SelectionManager.getLastDocument());
    }

    // the bundle the application has open, whose session edits the current project (GUESS)
    public BundleBase getWorkspace() {
        return AppContext5.getBundle();
    }

    // the project's data folder, the application's where there is no project
    public String getDataStorage() {
        Path dir = project != null ? project.getDataDirectory() : AppContext2.getInstance().getDataDir();
        // Null when neither the project nor the application has a data folder.
        return dir == null ? null : dir.toString();
    }
}

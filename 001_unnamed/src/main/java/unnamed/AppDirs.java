package unnamed;

import java.io.File;

public final class AppDirs {

    private AppDirs() {
    }

    /**
     * The folder named by the application context's data directory setting; the folder itself is
     * not created here.
     */
    public static File getDataDirectory() {
        return new File(AppContext.getInstance().getDataDir());
    }
}

package unnamed;

import java.io.File;

public class Cleanup2
{
    private static final long MAX_AGE = 24L * 60 * 60 * 1000;

    public static void run()
    {
        File[] stale = new File(System.getProperty("java.io.tmpdir")).listFiles(
            f -> f.isFile() && f.getName().startsWith("app") && f.getName().endsWith(".tmp")
                && System.currentTimeMillis() - f.lastModified() > MAX_AGE);
        if (stale == null)
            return;
        for (File f : stale)
        {
            if (!f.delete())
                Log.logger.debug("Could not delete " + f);
        }
    }
}

package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * A book of copy jobs kept in one folder; running it runs its jobs.
 */
public interface Book extends Runnable {

    String getKey();

    String getTitle();

    String getName();

    Path getDirectory();

    List<CopyJob> getJobs();

    // where the file of the given conversion state lies in this book
    Path locate(Path file, ConversionState state);
}

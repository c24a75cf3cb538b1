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

    // writes the book in the format to the file; the callback is told how it went
    boolean exportTo(FileCheck type, Path file, DispatchEvent callback);

    // the context the book's files are exported from: the application's
    default AppContext4 getFileReference() {
        // Every book answers the same application-wide instance; none keeps a context of its own.
        return AppContext4.getInstance();
    }
}

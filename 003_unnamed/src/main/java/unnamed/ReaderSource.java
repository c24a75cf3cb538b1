package unnamed;

import java.nio.file.Path;

interface ReaderSource {

    int version();

    CountingDataInputStream reader();

    Path path();
}

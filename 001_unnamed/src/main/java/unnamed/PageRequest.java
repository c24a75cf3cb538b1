package unnamed;

import java.nio.file.Path;

/* What PageFactory needs to read a stored page: its reader, the bundle it goes into, the base format and interval names
   and where its tiles lie; the flag is kept as given (IndexBuilder passes true; what it switches is not shown) */
public class PageRequest {

    public final PageReader reader;
    public final BundleBase context;
    public final boolean flag;
    public final String baseFormat;
    public final String intervalName;
    public final Path tilesLocation;

    /**
     * Every value is stored as given, nulls included. PageFactory reads the reader's stream from
     * its current position, so one request serves one read.
     */
    public PageRequest(PageReader reader, BundleBase context, boolean flag, String baseFormat, String intervalName, Path tilesLocation) {
        this.reader = reader;
        this.context = context;
        this.flag = flag;
        this.baseFormat = baseFormat;
        this.intervalName = intervalName;
        this.tilesLocation = tilesLocation;
    }
}

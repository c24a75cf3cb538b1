package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// reads the pages of a page file: a count, then per page the key of its book and the stored page as PageFactory reads it
// (GUESS of the layout: PageFactory's stored-page form with the book key before it). A page that cannot be read is
// skipped; with enabled false the pages' tiles are not looked up beside the source
public final class PageImporter {

    private PageImporter() {
    }

    public static List<PageEntry> collect(Path path, boolean enabled, Path sourceDir) throws IOException {
        List<PageEntry> entries = new ArrayList<>();
        // Both streams are closed on leaving, also when a read throws.
        try (InputStream in = Files.newInputStream(path); ByteSource input = new ByteSource(in)) {
            int count = input.readInt();
            // A zero or negative count gives an empty list.
            for (int i = 0; i < count; i++) {
                String bookKey = input.readUTF();
                // The tiles folder is passed only when enabled. A null page is left out, but its
                // book key has already been read, so the loop moves on to the next entry.
                Change page = PageFactory.create(input, null, null, null, enabled ? sourceDir : null);
                if (page != null) {
                    entries.add(new PageEntry(page, bookKey));
                }
            }
        }
        return entries;
    }
}

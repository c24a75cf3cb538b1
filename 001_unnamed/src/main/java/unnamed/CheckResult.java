package unnamed;

import java.util.ArrayList;
import java.util.List;

// the result of checking a table of names against the project's items: the table's first column holds the names,
// the other columns the values given to the items found
public class CheckResult {
    // the table could be read: it has a header naming its columns
    final boolean valid;
    // the items found, the names found for no item, the names of items left out as already included
    final List<Change> matches = new ArrayList<>();
    final List<String> duplicateNames = new ArrayList<>();
    final List<String> unlisted = new ArrayList<>();
    // the column names of the table
    final List<String> variants;

    /**
     * The check argument is not used. Only the scan's column names are kept, and with no scan the
     * result is both empty and invalid.
     */
    public CheckResult(DuplicateNameCheck check, Scan scan) {
        this.variants = scan != null ? scan.getNames() : new ArrayList<>();
        this.valid = !variants.isEmpty();
    }

    // the name column's header
    public String getName() {
        // An empty string where no header was read.
        return variants.isEmpty() ? "" : variants.get(0);
    }
}

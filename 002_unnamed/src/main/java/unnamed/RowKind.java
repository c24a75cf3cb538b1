package unnamed;

import java.util.Locale;

// the kind of row a grouping rule forms
public enum RowKind {
    SUBLIST_COLUMN;

    public String getValue() {
        // The lower-case constant name, e.g. sublist_column. Locale.ROOT keeps it independent of
        // the user's locale.
        return name().toLowerCase(Locale.ROOT);
    }
}

package unnamed;

import java.util.Date;

public enum Keys {
    CREATED_FORMAT,
    CREATED_KEY,
    EXPORT_PATH,
    FILE_PATH,
    LAST_MODIFIED,
    LOCATION,
    MODIFIED_FORMAT,
    MODIFIED_KEY,
    MODIFIED_TIME,
    NAME_KEY,
    NAME_VALUE,
    ORIGIN,
    SOURCE_MODIFIED,
    SOURCE_TITLE,
    SUFFIX,
    SYNC_TIME,
    VERSION,
    VERSION_TAG,
    EXPORT_FORMAT,
    EXPORT_TIME,
    SAVED_TIME;

    // a date as the *_FORMAT keys write it: in the default pattern
    public String format(Date date) {
        // Uses the same default pattern whichever constant it is called on.
        return DateTimeUtils.newDefaultFormat().format(date);
    }
}

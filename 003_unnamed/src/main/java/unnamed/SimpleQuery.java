package unnamed;

import java.util.List;
import java.util.Locale;

// Plain stand-in for the search task TargetFinder builds per object (the search engine is not rebuilt): run, it records
// in the store, under the output key, the name of each object whose name holds the query text.
class SimpleQuery extends BackgroundTask {
    private final String outputKey;
    private final List<BaseObject> objects;
    private final String queryText;
    private final MultiValueStore store;

    SimpleQuery(ProgressPanel panel, String outputKey, List<BaseObject> objects, List<Settings2> settings, String queryText,
            Settings2 searchSettings, MultiValueStore store) {
        super(panel);
        this.outputKey = outputKey;
        this.objects = objects;
        // Lowercasing the query once in the root locale makes matching case-blind the same way on
        // every locale. A null query matches every named object.
        this.queryText = queryText == null ? "" : queryText.toLowerCase(Locale.ROOT);
        this.store = store;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        int found = 0;
        for (BaseObject object : objects) {
            String name = object.getName();
            // Objects without a name never match.
            if (name != null && name.toLowerCase(Locale.ROOT).contains(queryText)) {
                // Without a store, matches are still counted.
                if (store != null)
                    store.add2(outputKey, name);
                found++;
            }
        }
        return found;
    }
}

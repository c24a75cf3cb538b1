package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

// what a set editor saves: the format version and its sets, each as it writes itself
public class DataSnapshot implements JsonSerializable {
    private final int version;
    private final List<JsonSerializable> items = new ArrayList<>();

    public DataSnapshot(int version, List<? extends JsonSerializable> items) {
        this.version = version;
        // The items are copied into a list of the snapshot's own. A null list gives no sets.
        if (items != null)
            this.items.addAll(items);
    }

    @Override
    public boolean writeJson(JsonObjectBuilder builder) {
        JsonArrayBuilder array = Json.createArrayBuilder();
        for (JsonSerializable item : items) {
            JsonObjectBuilder object = Json.createObjectBuilder();
            // An item whose writeJson returns false is left out of "sets", not written empty.
            if (item.writeJson(object))
                array.add(object);
        }
        builder.add("version", version).add("sets", array);
        return true;
    }
}

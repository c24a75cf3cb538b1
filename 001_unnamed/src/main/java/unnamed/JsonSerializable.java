package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public interface JsonSerializable {
    default boolean toJson(JsonObjectBuilder builder) {
        return writeJson(builder);
    }

    default boolean fromJson(JsonObject json) {
        return readJson(json);
    }

    default boolean writeJson(JsonObjectBuilder builder) {
        return writeTo(builder);
    }

    default boolean readJson(JsonObject json) {
        return readFrom(json);
    }

    default boolean writeTo(JsonObjectBuilder builder) {
        return write(builder);
    }

    default boolean readFrom(JsonObject json) {
        return read(json);
    }

    /**
     * Every default chain ends here returning false; overriding one link makes every entry point
     * above it delegate to that override.
     */
    default boolean write(JsonObjectBuilder builder) {
        return false;
    }

    default boolean read(JsonObject json) {
        return false;
    }
}

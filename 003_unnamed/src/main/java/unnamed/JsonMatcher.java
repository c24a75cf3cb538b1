package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public interface JsonMatcher {
    /**
     * Checks the given JSON object builder.
     *
     * @param jsonObjectBuilder JSON object builder to match upon
     * @return {@code true} if it matches, {@code false} otherwise
     */
    boolean matchesBuilder(JsonObjectBuilder jsonObjectBuilder);

    /**
     * Checks the given JSON object.
     *
     * @param jsonObject JSON object to match upon
     * @return {@code true} if it matches, {@code false} otherwise
     */
    boolean matchesObject(JsonObject jsonObject);
}

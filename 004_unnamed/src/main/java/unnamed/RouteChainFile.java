package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class RouteChainFile implements JsonSerializable {
  private final int version;
  private final List<RouteChain> entries;

  public RouteChainFile(int version, List<RouteChain> entries) {
    this.version = version;
    // The list is copied, and null becomes an empty list.
    this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<>();
  }

  public int getVersion() {
    return this.version;
  }

  public List<RouteChain> getEntries() {
    // This is the internal list itself, not a copy.
    return this.entries;
  }

  // the file's JSON: its version and its chains, each as RouteChain writes itself
  @Override
  public boolean toJson(JsonObjectBuilder builder) {
    JsonArrayBuilder chains = Json.createArrayBuilder();
    for (RouteChain chain : this.entries) {
      JsonObjectBuilder chainBuilder = Json.createObjectBuilder();
      // A chain whose toJson returns false is left out, so the array can hold fewer chains than
      // entries.
      if (chain.toJson(chainBuilder)) {
        chains.add(chainBuilder);
      }
    }
    builder.add("version", this.version).add("entries", chains);
    return true;
  }
}

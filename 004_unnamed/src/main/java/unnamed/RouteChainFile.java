package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RouteChainFile {
  private final int version;
  private final List<RouteChain> entries;

  public RouteChainFile(int version, List<RouteChain> entries) {
    this.version = version;
    this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<>();
  }

  public int getVersion() {
    return this.version;
  }

  public List<RouteChain> getEntries() {
    return this.entries;
  }
}

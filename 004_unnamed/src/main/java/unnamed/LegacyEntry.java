package unnamed;

// marks a saved item of the older layout, written only when a tag is set
public interface LegacyEntry {

}

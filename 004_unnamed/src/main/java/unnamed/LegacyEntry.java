package unnamed;

public class LegacyEntry {

}

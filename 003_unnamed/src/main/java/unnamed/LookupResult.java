package unnamed;

public class LookupResult {
}

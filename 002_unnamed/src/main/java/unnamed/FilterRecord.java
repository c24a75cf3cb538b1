package unnamed;

public class FilterRecord {
}

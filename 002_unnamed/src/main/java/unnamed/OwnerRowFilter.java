package unnamed;

public class OwnerRowFilter {
}

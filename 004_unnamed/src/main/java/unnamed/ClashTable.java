package unnamed;

public class ClashTable {
}

package unnamed;

public class BinGroup {
}

package unnamed;

public class DataItem {
}

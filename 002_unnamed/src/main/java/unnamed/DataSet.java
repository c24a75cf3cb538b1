package unnamed;

public class DataSet {
}

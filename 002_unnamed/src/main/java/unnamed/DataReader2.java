package unnamed;

public class DataReader2 {
}

package unnamed;

public class DataWriterMain {
}

package unnamed;

public class Exporter2 {
}

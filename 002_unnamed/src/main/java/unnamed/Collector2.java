package unnamed;

public class Collector2 {
}

package unnamed;

public class LineReport {
}

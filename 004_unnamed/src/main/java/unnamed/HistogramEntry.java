package unnamed;

public class HistogramEntry {
}

package unnamed;

public class HistogramSetting {
}

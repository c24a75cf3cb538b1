package unnamed;

public class HistoryRecord {
}

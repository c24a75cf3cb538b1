package unnamed;

public class HistoryTree {
}

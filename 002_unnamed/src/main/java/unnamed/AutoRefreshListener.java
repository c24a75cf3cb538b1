package unnamed;

public class AutoRefreshListener {
}

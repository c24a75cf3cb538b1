package unnamed;

public class LoadState {
}

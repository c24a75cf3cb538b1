package unnamed;

public class ClashJob {
}

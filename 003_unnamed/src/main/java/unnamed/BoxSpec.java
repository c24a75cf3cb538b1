package unnamed;

public class BoxSpec {
}

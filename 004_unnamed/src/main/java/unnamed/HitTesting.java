package unnamed;

public class HitTesting {
}

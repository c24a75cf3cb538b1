package unnamed;

public class HitLayer {
}

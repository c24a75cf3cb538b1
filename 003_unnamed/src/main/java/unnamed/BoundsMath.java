package unnamed;

public class BoundsMath {
}

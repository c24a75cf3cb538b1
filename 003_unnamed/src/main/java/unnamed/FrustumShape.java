package unnamed;

public class FrustumShape {
}

package unnamed;

public class ElbowMath {
}

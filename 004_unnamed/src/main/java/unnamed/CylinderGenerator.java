package unnamed;

public class CylinderGenerator {
}

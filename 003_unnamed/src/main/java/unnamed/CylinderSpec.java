package unnamed;

public class CylinderSpec {
}

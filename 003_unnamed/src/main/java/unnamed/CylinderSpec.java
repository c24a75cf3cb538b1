package unnamed;

// the description of a cylinder block: its four size values
public class CylinderSpec extends Block {
    /**
     * Plain public fields with no checks; all four start at 0.
     */
    public double sizeX;
    public double sizeY;
    public double sizeZ;
    public double sizeW;
}

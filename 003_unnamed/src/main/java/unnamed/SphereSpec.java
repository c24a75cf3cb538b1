package unnamed;

// the description of a sphere block: its four size values
public class SphereSpec extends Block {
    public double sizeX;
    public double sizeY;
    public double sizeZ;
    public double sizeW;
}

package unnamed;

// the description of a box block: its three edge lengths
public class BoxSpec extends Block {
    public double sizeX;
    public double sizeY;
    public double sizeZ;
}

package unnamed;

// the description of a mesh block: its four size values and its kind
public class MeshSpec extends Block {
    /**
     * The four sizes and the four numbered values are separate fields.
     */
    public double sizeX;
    public double sizeY;
    public double sizeZ;
    public double sizeW;
    public String kind;
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;
}

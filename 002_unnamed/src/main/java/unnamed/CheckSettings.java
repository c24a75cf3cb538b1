package unnamed;

public class CheckSettings {
    String name;
    boolean enabled;
    boolean detailed;
    float valueX;
    float valueY;
    float valueZ;

    /**
     * Replaces all six values in one call; x, y and z go to valueX, valueY and valueZ.
     */
    public void setValues(String name, boolean enabled, boolean detailed, float x, float y, float z) {
        this.name = name;
        this.enabled = enabled;
        this.detailed = detailed;
        this.valueX = x;
        this.valueY = y;
        this.valueZ = z;
    }
}

package unnamed;

public class Light {
}

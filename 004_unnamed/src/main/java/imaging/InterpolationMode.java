package imaging;

public class InterpolationMode {
}

package unnamed;

public class CameraUtil {
}

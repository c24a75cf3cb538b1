package unnamed;

public class Camera2 {
}

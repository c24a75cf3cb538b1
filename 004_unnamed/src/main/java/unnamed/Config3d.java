package unnamed;

public class Config3d {
}

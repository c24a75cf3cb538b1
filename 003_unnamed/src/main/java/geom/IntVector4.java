package geom;

public class IntVector4 {
}

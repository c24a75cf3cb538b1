package geom;

public class ColorVector {
}

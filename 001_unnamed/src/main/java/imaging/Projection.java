package imaging;

// how a map image covers the sphere: EQUIRECTANGULAR spans 360 degrees of longitude across its width,
// so its left and right edges meet
public enum Projection {
    EQUIRECTANGULAR
}

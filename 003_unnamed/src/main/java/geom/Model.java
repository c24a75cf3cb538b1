package geom;

public interface Model extends Tuple3 {
}

package geometry;

public interface InpaintUtil {
}

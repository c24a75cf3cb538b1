package unnamed;

import geometry.Transform;

import java.nio.file.Path;

// the placement an imported file gets: scaled uniformly by the chosen scale. GUESS: the format, file, unit item and
// target document do not change it (the callers' own chain adds the standard conversion)
public final class ImportService {

    private ImportService() {
    }

    public static Transform createTransform(FileFormat2 format, Path file, ComboItem unit, double scale, Document3 target) {
        Transform transform = new Transform();
        // The transform is reset first so that it holds only the scale. For example, a scale of
        // 0.001 maps 1000 file units to 1.
        transform.setIdentity();
        transform.setScale(scale);
        return transform;
    }
}

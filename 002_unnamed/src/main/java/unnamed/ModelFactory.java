package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;

// Plain stand-in for the model-detection engine: finds no model at the picked position and says so
public final class ModelFactory {

    private ModelFactory() {
    }

    // the message for the user; null would mean a model was built
    public static String buildModel(DetectionContext context, Object mode, Point32 position, Vector3 direction, BoundingBox bounds,
            int minimumHits, double toleranceX, double toleranceY, Path outputPath, String options, DirNode dirNode, int pass) {
        // This always returns a message and never null, whatever the arguments. Of the arguments,
        // only position is read.
        return "No model detected at " + position;
    }
}

package unnamed;

import geometry.Matrix4;

import javafx.util.Pair;

// the solid an entry of a patch group stands for, with the transform it is placed by
public class SolidLookup {

    // null when the entry holds no solid
    public static Pair<BaseSolid, Matrix4> resolve(PatchEntry entry) {
        // The entry must not be null; only its solid may be missing.
        BaseSolid solid = entry.getSolid();
        return solid == null ? null : new Pair<>(solid, solid.getTransform());
    }
}

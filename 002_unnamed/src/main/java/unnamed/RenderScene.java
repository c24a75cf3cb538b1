package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// the scene the solids are rendered into; a ray picks the solids whose box it meets (or whose box is not set yet) and
// that the filter takes (none: every one; GUESS: what the third argument of the render's pick is)
public class RenderScene {
    private final List<BaseSolid> solids = new ArrayList<>();

    public void add(BaseSolid solid) {
        solids.add(solid);
    }

    public List<BaseSolid> pick(Point32 eye, Vector3 direction, Predicate<? super BaseSolid> filter) {
        List<BaseSolid> picked = new ArrayList<>();
        for (BaseSolid solid : solids) {
            // The filter is tested first, so the hit test runs only for solids it takes.
            if (filter != null && !filter.test(solid)) {
                continue;
            }
            // A solid without a valid box is always picked, whatever the ray.
            if (!BoundingBox.isValid(solid.getBoundingBox()) || solid.getHitInfo(eye, direction) != null) {
                picked.add(solid);
            }
        }
        return picked;
    }
}

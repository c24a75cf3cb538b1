package unnamed;

import java.util.function.Predicate;

// the pick filter of one view's scene (PickHelper): a candidate passes where it belongs to that view, or any where
// no view is given
class SceneRef implements Predicate<PickFilter> {
    private final Object context;

    SceneRef(Object context) {
        this.context = context;
    }

    @Override
    public boolean test(PickFilter candidate) {
        // Identity comparison, not equals: only the very same view object passes.
        return context == null || candidate.getContext() == context;
    }
}

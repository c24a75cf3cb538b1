package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

// an entity placed in the scene, with the elements it holds
public class EntityInstance extends Entity {
	public final List<Element3> elements = new ArrayList<>();

	// hands the sink the elements the filter takes (GUESS: the flags, the context and the transform cache are not read)
	public void collectElements(Consumer<Element3> sink, Predicate<Element3> filter, boolean flag, boolean flag2,
			Object context, Map<EntityInstance, EntityInstance> transformCache, boolean flag3) {
		// A null filter takes every element; the sink receives them in list order.
		for (Element3 element : elements)
			if (filter == null || filter.test(element))
				sink.accept(element);
	}
}

package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// an interaction that picks two points and hands on the direction from the first to the second
public class PointAction extends AsyncAction {
	private final List<DoublePoint3> points = new ArrayList<>();
	private Function<Object, Result> handler;

	@Override
	public void start(Object pivot, Function<Object, Result> function) {
		// The point list is cleared so that a new start begins with no points.
		points.clear();
		handler = function;
	}

	@Override
	public void selectItem(PickEvent pickEvent) {
		// Picks that are not candidates, and any pick after the second point, are ignored.
		if (!(pickEvent instanceof PickCandidate candidate) || finished)
			return;
		points.add(candidate.getPath());
		// selectedIndex counts the points picked so far: 1, then 2.
		selectedIndex = points.size();
		if (points.size() == 2) {
			finished = true;
			if (handler != null)
				handler.apply(produceValue());
		}
	}

	public DoublePoint3 getPoint(int index) {
		return points.get(index);
	}

	@Override
	public Object produceValue() {
		// The value is null until two points have been picked.
		return points.size() < 2 ? null : VectorMath.directionBetween(points.get(0), points.get(1));
	}
}

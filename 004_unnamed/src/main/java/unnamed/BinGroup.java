package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of samples with their indices, in the given projection. Both lists start empty and
 * callers fill them.
 */
public class BinGroup {
	public final List<Sample2> samples = new ArrayList<>();
	public final List<Integer> indices = new ArrayList<>();
	public final Projection projection;
	public final String name;

	public BinGroup(String name, Projection projection) {
		this.name = name;
		this.projection = projection;
	}
}

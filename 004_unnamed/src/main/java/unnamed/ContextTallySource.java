package unnamed;

import geometry.Tally;

import java.util.HashMap;

// a source that keeps, for each spatial source it was read from, its tallies by context index
public interface ContextTallySource
{
	/**
	 * the inner maps are keyed by context index; neither level keeps any order
	 */
	HashMap<AbstractSpatialSource, HashMap<Integer, Tally>> getListeners();
}

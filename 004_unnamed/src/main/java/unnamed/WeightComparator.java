package unnamed;

import java.util.Comparator;

/**
 * Orders items by ascending weight.
 */
class WeightComparator implements Comparator<Item> {

	final ParseSession owner;

	WeightComparator(final ParseSession parserState) {
		owner = parserState;
	}

	@Override
	public int compare(final Item a, final Item b) {
		return a.weight > b.weight? 1 : a.weight == b.weight ? 0 : -1;
	}

}

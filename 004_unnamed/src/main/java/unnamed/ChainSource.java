package unnamed;

import java.util.List;

public class ChainSource {
	/**
	 * Null until assigned. getLinks answers the list itself.
	 */
	public List<ChainLink> links;

	public List<ChainLink> getLinks() {
		return links;
	}
}

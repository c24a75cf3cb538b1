package unnamed;

// a point a route query hands back (RouteTask: FileModel.findElements(…, CandidateElement::new, …))
public class CandidateElement extends ElementRecord {

	/**
	 * This adds nothing to ElementRecord; the type only marks route-query results.
	 */
	public CandidateElement(Element3 element) {
		super(element);
	}
}

package unnamed;

public class ElementRecord {
	public Element3 element3;
	public ElementRecord(Element3 element3) {
		this.element3 = element3;
	}
}

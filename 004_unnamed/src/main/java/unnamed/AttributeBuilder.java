package unnamed;

// makes the drawing group a new attribute of an entity stands for (Entity.newAttribute)
public class AttributeBuilder {
	private final AnchorLink link;

	public AttributeBuilder(AnchorLink link) {
		this.link = link;
	}

	/**
	 * Every call returns the same link that was given at construction.
	 */
	public AnchorLink build() {
		return link;
	}
}

package unnamed;

/**Panel implementation for section layouts that contain controls built by the enclosing Builder.*/
class BuilderSectionPanel extends SectionedPanel {
	final KeyframeEditor builder;
	
	/**The builder is stored before the sections are laid out, since it builds their controls.*/
	BuilderSectionPanel(KeyframeEditor builder, byte flags) {
		this.builder = builder;
		super(flags);
	}
	
	@Override
	protected void afterNorth() {
		builder.buildEditPanel(northPanel);
	}
	
	/**Delegates to the builder to build the south panel's controls.*/
	@Override
	protected void layoutSouth() {
		builder.buildEntryPanel(this, southPanel);
		afterSouth();
	}
	
	@Override
	protected void afterSouth() {}

	
	/**Delegates to the builder to build the east panel's controls.*/
	@Override
	protected void layoutEast() {
		builder.buildTablePanel(this, eastPanel);
		afterEast();
	}
	
	@Override
	protected void afterEast() {}
}

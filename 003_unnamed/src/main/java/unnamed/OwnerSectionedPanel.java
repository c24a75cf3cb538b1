package unnamed;

class OwnerSectionedPanel extends SectionedPanel
{
	final ShotEditor owner;

	OwnerSectionedPanel(ShotEditor shotEditor, byte flag)
	{
		// owner must be set before the superclass constructor lays out the sections
		this.owner = shotEditor;
		super(flag);
	}

	@Override
	protected void afterHeaderAdded()
	{
		owner.buildCameraControls(headerPanel);
	}

	@Override
	protected void addBody()
	{
		owner.buildKeyframeButtons(this, bodyPanel);
		afterBodyAdded();
	}

	@Override
	protected void afterBodyAdded()
	{
		//NOP
	}

	@Override
	protected void addFooter()
	{
		owner.buildKeyframeTable(this, footerPanel);
		afterFooterAdded();
	}

	@Override
	protected void afterFooterAdded()
	{
		//NOP
	}
}

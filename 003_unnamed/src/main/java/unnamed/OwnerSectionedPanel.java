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
	protected void afterNorth()
	{
		owner.buildCameraControls(northPanel);
	}

	@Override
	protected void layoutSouth()
	{
		owner.buildKeyframeButtons(this, southPanel);
		afterSouth();
	}

	@Override
	protected void afterSouth()
	{
		//NOP
	}

	@Override
	protected void layoutEast()
	{
		owner.buildKeyframeTable(this, eastPanel);
		afterEast();
	}

	@Override
	protected void afterEast()
	{
		//NOP
	}
}

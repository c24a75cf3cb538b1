package unnamed;

public interface SkyLayer extends FileFilterBase
{

	@Override
	public default boolean isFlat()
	{
		return false;
	}

	@Override
	public default SelectionMode getType()
	{
		return SelectionMode.CLOUD;
	}
}

/*
 * A FileFilterBase that by default reports it is not a file and uses the CLOUD selection mode.
 */
package unnamed;

public interface SkyLayer extends FileFilterBase
{

	@Override
	public default boolean isFile()
	{
		return false;
	}

	@Override
	public default SelectionMode getSelectionMode()
	{
		return SelectionMode.CLOUD;
	}
}

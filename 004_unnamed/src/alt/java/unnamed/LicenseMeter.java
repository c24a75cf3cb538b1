/*
 * Holds one license meter's name and use counts and adds a gross-use count to what the base meter
 * stores. It is built directly or copied field by field from an activation meter attribute or a
 * host meter attribute. A static names array is kept apart from any instance.
 */
package unnamed;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import com.cryptlex.lexfloatclient.HostLicenseMeterAttribute;

public class LicenseMeter extends BaseLicenseMeter
{
	public LicenseMeter(final String name, final int totalUses,
			final int allowedUses, final int grossUses)
	{
		super(name, totalUses, allowedUses);
		this.grossUses = grossUses;
	}

	public LicenseMeter(final LicenseMeterAttribute source)
	{
		// Both attribute constructors pass through the four-argument constructor, so the base
		// class gets name, total and allowed uses and gross uses is stored here.
		this(source.name, source.totalUses, source.allowedUses,
				source.grossUses);
	}

	public LicenseMeter(final HostLicenseMeterAttribute source)
	{
		this(source.name, source.totalUses, source.allowedUses,
				source.grossUses);
	}

	public int getGrossUses()
	{
		return grossUses;
	}

	private int grossUses;

	public static void setNames(final String[] names)
	{
		LicenseMeter.names = names;
	}

	public static String[] getNames()
	{
		return names;
	}

	private static String[] names;

	static {
		if (getNames() != null) {
			setNames(new String[5]);
		}
	}
}

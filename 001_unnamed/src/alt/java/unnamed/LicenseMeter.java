/*
 * Adds a gross-use count to the name, total and allowed uses passed to LicenseMeterBase. Instances
 * are built from raw values or from the public fields of a Cryptlex LexActivator or LexFloatClient
 * meter attribute, and a static cached identifier is held alongside them.
 */
package unnamed;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import com.cryptlex.lexfloatclient.HostLicenseMeterAttribute;

public class LicenseMeter extends LicenseMeterBase {

	private int grossUses;
	private static String cachedId;

	static {
		if (LicenseMeter.getCachedId() != null) {
			setCachedId("");
		}
	}

	public LicenseMeter(String name, int totalUses, int allowedUses, int grossUses) {
		super(name, totalUses, allowedUses);
		this.grossUses = grossUses;
	}

	public LicenseMeter(LicenseMeterAttribute meter) {
		this(meter.name, meter.totalUses, meter.allowedUses, meter.grossUses);
	}

	public LicenseMeter(HostLicenseMeterAttribute meter) {
		this(meter.name, meter.totalUses, meter.allowedUses, meter.grossUses);
	}

	public int getGrossUses() {
		return this.grossUses;
	}

	public static void setCachedId(String cachedId) {
		LicenseMeter.cachedId = cachedId;
	}

	public static String getCachedId() {
		return cachedId;
	}
}

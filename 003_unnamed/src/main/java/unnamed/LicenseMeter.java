/*
 * Carries one license meter's gross uses alongside the name, total and allowed uses kept by
 * MeterBase. It can be built from plain values or from the activator or floating-client meter
 * attributes.
 */
package unnamed;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import com.cryptlex.lexfloatclient.HostLicenseMeterAttribute;

public class LicenseMeter extends MeterBase {
    private int grossUses;

    private static int[] cache;

    static {
        if(getCache()!=null){
            setCache(new int[2]);
        }
    }

    /**
     * Only grossUses is stored here; the other three values go to MeterBase.
     */
    public LicenseMeter(String name, int totalUses, int allowedUses, int grossUses) {
        super(name, totalUses, allowedUses);
        this.grossUses = grossUses;
    }

    public LicenseMeter(LicenseMeterAttribute meterAttribute) {
        this(meterAttribute.name, meterAttribute.totalUses, meterAttribute.allowedUses, meterAttribute.grossUses);
    }

    public LicenseMeter(HostLicenseMeterAttribute meterAttribute) {
        this(meterAttribute.name, meterAttribute.totalUses, meterAttribute.allowedUses, meterAttribute.grossUses);
    }

    public int getGrossUses() {
        return grossUses;
    }

    public static void setCache(int[] cache) {
        LicenseMeter.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}

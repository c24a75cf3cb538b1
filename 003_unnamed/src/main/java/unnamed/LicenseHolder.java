package unnamed;

/**
 * Holds no state or behaviour; the licence holder's name is kept by LicenseManager4 itself.
 */
public class LicenseHolder {
}

// Stand-in for the cadex CAD kernel's licence manager, which no registry serves: it never activates a licence.
package cadex;

public final class LicenseManager {
    private LicenseManager() {
    }

    public static boolean Activate(String key) {
        return false;
    }
}

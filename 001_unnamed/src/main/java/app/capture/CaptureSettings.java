package app.capture;

import unnamed.Settings3;

// the capture's guard settings (the Settings3[] every class of the product keeps, as LicenceField does): none until set
public class CaptureSettings {
    private static Settings3[] all;

    private CaptureSettings() {
    }

    /**
     * may return null, so callers must handle there being no settings
     */
    public static Settings3[] getAll() {
        return all;
    }
}

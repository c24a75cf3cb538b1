package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

// The licence as the application sees it. No licence server or key verifier is available to this
// build: keys and licence files the user gives are kept and handed to License, which never validates,
// so the licence is never valid, never activated and holds no meters.
public class LicenseInfo extends SystemInfo
{
    private final AppContext2 context;
    private final LicenseManager5 licenseManager;
    private String licenseKey;
    private String errorMessage = "";
    private String loadError = "";

    public LicenseInfo(AppContext2 context, LicenseManager5 licenseManager)
    {
        this.context = context;
        this.licenseManager = licenseManager;
    }

    public LicenseManager5 getLicenseManager()
    {
        return licenseManager;
    }

    /**
     * Always true, because isLicenseValid always returns false.
     */
    public boolean shouldShowDialog()
    {
        return !isLicenseValid();
    }

    public boolean hasLicense()
    {
        return false;
    }

    public boolean isLicenseValid()
    {
        return false;
    }

    public boolean isActivated()
    {
        return false;
    }

    public boolean isActivationNotRequired()
    {
        return false;
    }

    public boolean isActivationAllowed()
    {
        return true;
    }

    /**
     * Always false, since isActivated always returns false.
     */
    public boolean isDeactivationAllowed()
    {
        return isActivated();
    }

    public boolean isLicenseFileAllowed()
    {
        return true;
    }

    public boolean requiresModeSelection()
    {
        return false;
    }

    public boolean usesPlainButtonText()
    {
        return false;
    }

    public boolean hasNotice()
    {
        return false;
    }

    public boolean hasStatusWarning()
    {
        // Always true for the same reason.
        return !isActivated();
    }

    public ActivationState getActivationState()
    {
        return ActivationState.UNDEFINED;
    }

    public ActivationState getActivation()
    {
        return getActivationState();
    }

    // a licence that is not activated cannot change its mode
    public void setMode(ActivationState mode)
    {
        // The mode is ignored. The message set here is returned by both getLicenseMessage and
        // getErrorMessage.
        errorMessage = "licence not activated";
    }

    public LicenseType getLicenseType()
    {
        return LicenseType.detect(licenseKey);
    }

    public String getLicenseKey()
    {
        return licenseKey;
    }

    public String getProductName()
    {
        // An empty name when there is no manager or no product, so name() is never called on null.
        return licenseManager == null || licenseManager.getProduct() == null ? "" : licenseManager.getProduct().name();
    }

    public String getVersionText()
    {
        return SystemInfo.getVersion();
    }

    public String getHardwareId()
    {
        return SystemInfo.getMd5();
    }

    // user data comes with a valid licence only
    public String getUserField(UserField field)
    {
        return "";
    }

    public String getStatusText()
    {
        return getActivationState().name();
    }

    public String getLicenseMessage()
    {
        return errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getLoadError()
    {
        return loadError;
    }

    public String formatDate(Date date)
    {
        // A null date gives an empty string; other dates use the default locale's default date
        // style.
        return date == null ? "" : DateFormat.getDateInstance().format(date);
    }

    public File getLicenseFile(boolean secondary)
    {
        if (licenseManager == null)
        {
            // Without a manager no file is known, so callers must handle null.
            return null;
        }
        return secondary ? licenseManager.getSecondaryFile() : licenseManager.getLicenseFile();
    }

    public boolean activateWithKey(String key)
    {
        // The key is kept before validation, so getLicenseKey and getLicenseType reflect it even
        // though validation never succeeds and this returns false.
        licenseKey = key;
        License license = License.fromKey(key);
        license.validate(true);
        if (!license.isValid())
        {
            errorMessage = "licence not activated";
            return false;
        }
        return true;
    }

    public void deactivate()
    {
        // Clears only the key; errorMessage and loadError keep their last values.
        licenseKey = null;
    }

    public void loadLicenseFile(File file)
    {
        try
        {
            // Reads the file as UTF-8. A read failure sets loadError to the exception message
            // instead of throwing, and a readable file always sets "licence not valid".
            License license = new License(context, FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            license.validate(false);
            loadError = license.isValid() ? "" : "licence not valid";
        }
        catch (IOException e)
        {
            loadError = e.getMessage();
        }
    }

    public LicenseMeter getMeterInfo(String featureName)
    {
        return null;
    }

    public boolean consume(String featureName, int uses)
    {
        // getMeterInfo always returns null, so this always returns false and uses is ignored.
        return getMeterInfo(featureName) != null;
    }
}

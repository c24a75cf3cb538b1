package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.ValidationStatus;

import annotations2.ParamMemberTargetAlt;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker5 {

  private final long warningDays;
  private final static ProductType productType;
  public static final boolean DEBUG = false;
  private boolean activated = false;
  private LicenseManager6 licenseInfo;

  public final static FileType fileFilter;

  private static final String[] STRINGS;

  // Decodes the string table from two encoded blobs
  static {
    String[] decoded = new String[47];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char partLength = '\u0003';
    int xorKey = 3;
    boolean secondBlob = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 127;
            break;
          case 1:
            mask = 96;
            break;
          case 2:
            mask = 82;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 13;
            break;
          default:
            mask = 49;
            break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < blobLength) {
        partLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob)
        break;
      secondBlob = true;
      blob = "";
      blobLength = "".length();
      partLength = '\t';
      xorKey = 110;
      pos = -1;
    }
    STRINGS = decoded;
    productType = ProductType.MYSURVEYPROJECT;
    fileFilter = new FileType(STRINGS[29]);
  }

  public boolean isActivated() {
    return activated;
  }


  private void setActivated(boolean activated) {
    this.activated = activated;
  }

  public LicenseManager6 getLicenseInfo() {
    return licenseInfo;
  }

  public void setLicenseInfo(LicenseManager6 licenseInfo) {
    this.licenseInfo = licenseInfo;
  }

  public LicenseChecker5(Window parent, AppContext appContext, InstallableBundle bundle) {
    String version = AppInfo.getVersion();
    warningDays = 10;
    activated = false;
    if(parent==null)
      parent = new JFrame();
    setActivated(false);

    if (bundle.isAvailable()) {

      Path cacheDir = bundle.getBaseDir();
      File licenseFile = findLicenseFile(cacheDir.toFile());
      if (licenseFile == null) {
        JOptionPane.showMessageDialog(parent,
                STRINGS[2] + STRINGS[31] + cacheDir + STRINGS[43] + STRINGS[7],
                STRINGS[13], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
        return;
      }
      licenseInfo = loadLicense(parent, licenseFile);
      if (licenseInfo == null) return;


      if (licenseInfo.getSerialNumber() == null || !licenseInfo.getSerialNumber().equals(bundle.getInfix())) {
        String msg = STRINGS[21] + STRINGS[18];
        if(licenseInfo.getSerialNumber() == null) {
          msg += STRINGS[11];
          if(version==null) {
            JOptionPane.showMessageDialog(parent, msg, STRINGS[46],
                JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
            return;
          }
        }
        msg += licenseInfo.getSerialNumber() + STRINGS[30];
        JOptionPane.showMessageDialog(parent, msg, STRINGS[46],
                JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
        return;
      }

      com.license4j.License license = licenseInfo.getLicense();
      if(license.getLicenseText()== null || license.getLicenseText().getLicenseExpireDate() == null) {
        JOptionPane.showMessageDialog(parent, STRINGS[33] + STRINGS[39], STRINGS[3],
                JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
        return;
      }
      long licenseID = license.getLicenseText().getLicenseID();

      if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
        String msg = STRINGS[1] + licenseID + STRINGS[44];
        JOptionPane.showMessageDialog(parent, msg + STRINGS[34],
                STRINGS[15], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
        return;
      }

      Date expiration = license.getLicenseText().getLicenseExpireDate();

      int days = daysBetween(new Date(), expiration);

      if (days <= warningDays) {
        if (days >= 0) {
          String msg = STRINGS[27] + licenseID + STRINGS[35];
          if (days == 1)
            msg += STRINGS[20];
          // the day count is also added for one day when a version is set
          if (days != 1 || version != null)
            msg += STRINGS[45] + days + STRINGS[12];
          JOptionPane.showMessageDialog(parent, msg,
                  STRINGS[5], JOptionPane.WARNING_MESSAGE, ResourceLocator.getDefaultIcon());
        }
        // with a version set, the warning is followed by the expiry error
        if (days < 0 || version != null) {
          String msg = STRINGS[40] + licenseID + STRINGS[38];
          JOptionPane.showMessageDialog(parent, msg + STRINGS[36],
                  STRINGS[8], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
          return;
        }
      }


      if ((licenseInfo.getActivationKey() != null) && (!(licenseInfo.getActivationKey().equals(""))) && (!licenseInfo.getActivationKey().equals(STRINGS[23]))) {
        String installDrive = bundle.getFileStore().substring(0, 2);
        String serialNumber = getVolumeSerial(bundle.getFilePath());
        if ((serialNumber == null) ||
                (!licenseInfo.getActivationKey().equals(serialNumber))) {
          JOptionPane.showMessageDialog(parent,
                  STRINGS[26] +
                          STRINGS[22],
                  STRINGS[25], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
          return;
        }
      }

      if ((licenseInfo.getActivationCode() != null) && (!(licenseInfo.getActivationCode().equals(""))) && (!licenseInfo.getActivationCode().equals(STRINGS[16]))) {
        String productKey = appContext.getProductKey();
        if (productKey == null) productKey = "";
        if (!licenseInfo.getActivationCode().equalsIgnoreCase(productKey)) {

          JOptionPane.showMessageDialog(parent, STRINGS[6] +
                  STRINGS[4],
                  STRINGS[10], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
          return;
        }
      }
      if (licenseInfo.isLicenseLoaded()) {
        String pass = "";
        PasswordDialog pd = new PasswordDialog(parent);
        pass = pd.askPassword();
        if(pass==null || pass.equals(""))
          return;
        licenseInfo.setLicenseId(pass);
      }
    }
    setActivated(true);
  }

  public int daysBetween(final Date startDate, final Date endDate) {
    final double day_milis = 1000 * 60 * 60 * 24.0;
    final double daysBetween = (endDate.getTime() - startDate.getTime())
            / day_milis;
    return (int) Math.ceil(daysBetween);
  }

  private static File findLicenseFile(File directory) {
    final List<File> fileArray = FileUtils2.listFiles(directory, fileFilter,
        false);

    if (fileArray.isEmpty()) {
      return null;
    } else {
      return fileArray.get(0);
    }
  }

  public LicenseChecker5(File licenseFile) {
    warningDays = 10;
    activated = false;
    this.licenseInfo = loadLicense(null, licenseFile);
  }

  static public LicenseManager6 loadLicense(Component parent, File licenseFile) {

    com.license4j.License license = null;
    if (licenseFile != null) {
      try {
        String status = STRINGS[42];

        final String licenseStr = FileUtils.readFileToString(licenseFile);
        final LicenseManager licenseManager = new LicenseManager(licenseStr, productType);

        license = licenseManager.fetchLicense();
        if (license != null)
          status = (license.getActivationStatus().toString());
        if (!(status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
                || status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))) {
          JOptionPane.showMessageDialog(parent, STRINGS[28]
                          + status + STRINGS[17],
                  STRINGS[32], JOptionPane.ERROR_MESSAGE);
          return null;
        }

      } catch (IOException ex) {
        JOptionPane.showMessageDialog(parent, STRINGS[14],
                STRINGS[41], JOptionPane.ERROR_MESSAGE);
        return null;
      } catch (Exception e) {
        final String msg = Log.describe(e);
        JOptionPane.showMessageDialog(parent, STRINGS[9]
                        + msg,
                STRINGS[24], JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }
    LicenseManager6 licenseInfo = null;

    final String projectFeature = LicenseChecker.readFeature(license, LicenseField.PROJECTID.name());

    final String isMaintenance = LicenseChecker.readFeature(license, LicenseField.LICCODE.name());
    final String activationCode = LicenseChecker.readFeature(license, LicenseField.LICDNS.name());
    final String activationKey = LicenseChecker.readFeature(license, LicenseField.LICHWID.name());
    final String strWidth = LicenseChecker.readFeature(license, LicenseField.KEYSTRING.name());
    final String validationString = license.getValidationStatus().toString();
    if (license.getLicenseText() != null) {
      licenseInfo = new LicenseManager6(productType, license, licenseFile);
      licenseInfo.setSerialNumber(projectFeature);
      licenseInfo.setLicenseLoaded(isMaintenance.equalsIgnoreCase(STRINGS[37]) || isMaintenance.equalsIgnoreCase(STRINGS[0]));
      if (activationKey != null)
        licenseInfo.setActivationKey(activationKey);
      if (activationCode != null)
        licenseInfo.setActivationCode(activationCode);
      licenseInfo.setProductCode(padKey(strWidth));
    }
    LicenseChecker.applyFeatures(license, DEBUG);
    return licenseInfo;
  }

  public static String padKey(String strWidth) {
    if(strWidth==null)
      return null;
    final int w = 44;
    int maxLen = w;
    while(strWidth.length()<maxLen) {
      strWidth += "";
    }
    return strWidth;
  }

  private static IOException passThrough(IOException ex) {
    return ex;
  }

  @ParamMemberTargetAlt
  public static String getVolumeSerial(final Path filePath) {
    if (CollectionUtils.isEmpty(filePath)) return null;
    try {
      final FileStore fileStore = Files.getFileStore(filePath
          .getRoot());
      if (fileStore == null)
        return null;
      final String serialNumber = fileStore
          .getAttribute(STRINGS[19]).toString();
      if (serialNumber == null)
        return null;
      String serialNumberHex = Integer.toHexString(Integer.parseInt(serialNumber
          .trim())).toUpperCase();
      while (serialNumberHex.length() < 8) {
        serialNumberHex = "" + serialNumberHex;
      }
      return serialNumberHex;
    } catch (final IOException ex) {
      Log.logger.error(ex);
      return null;
    }
  }

}

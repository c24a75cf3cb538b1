package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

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

/**
 * Validates the licensing details of a user
 */
public class LicenseValidator2 {

	private final long warningDays = 10; //start showing warning this many days before license expiration
	private static final Product product = Product.MYSURVEYPROJECT;
	public static final boolean test = false;
	private boolean activated = false;
	private LicenseManager license;
	public static final ExtensionLike ext;
	private static final String[] strings;
	static {
		//decode the packed message strings
		String[] decoded = new String[47];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 5;
		int pos = -1;
		int key = 118;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 103;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 28;
			pos = -1;
			key = 75;
			lastBlock = true;
		}
		strings = decoded;
		ext = new FileExtension(strings[6]);
	}
	public boolean isActivated() {
		return activated;
	}

	private void setActivated(boolean activated) {
		this.activated = activated;
	}

	public LicenseManager getLicense() {
		return license;
	}

	public void setLicense(LicenseManager license) {
		this.license = license;
	}

	/**
	 * Checks the project's license file and marks the validator as activated when all checks pass.
	 * If the license requires it, a popup asks for a code.
	 */
	public LicenseValidator2(Window parent, AppSettings settings, Project3 proj) {
		//Check if the product is activated/validated
		String[] lookups = LicenseManager2.getLookupStrings();
		if (parent == null) {
			parent = new JFrame(); //blank JFrame
		}
		setActivated(false);
		if (proj.isAvailable()) {
			//attempt to read the license
			Path expected = proj.DEFAULT_PATH();
			File licFile = findLicenseFile(expected.toFile());
			if (licFile == null) {
				//No license could be found
				String m = strings[31] + strings[20];
				m += expected + strings[44];
				m += strings[29];
				JOptionPane.showMessageDialog(parent, m, strings[37], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
				return;
			}
			license = LicenseValidator2.loadLicense(parent, licFile);
			if (license == null)
				return; //the license could not be loaded

			//Does the license match the project?
			if (license.getProductName() == null || !license.getProductName().equals(proj.token())) {
				String m = strings[25] + strings[32];
				if (license.getProductName() == null) {
					m += strings[26];
					if (lookups == null) {
						JOptionPane.showMessageDialog(parent, m, strings[15], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
						return;
					}
				}
				m += license.getProductName() + strings[38];
				JOptionPane.showMessageDialog(parent, m, strings[15], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
				return;
			}

			License detail = license.getLicense();
			if (detail.getLicenseText() != null && detail.getLicenseText().getLicenseExpireDate() != null) {
				long id = detail.getLicenseText().getLicenseID();

				//Verify that license is valid and give feedback if it isn't
				if (!detail.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
					String m = strings[17] + id + strings[24];
					m += strings[27];
					JOptionPane.showMessageDialog(parent, m, strings[14], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
					return;
				}

				//Get amount of time remaining on license & inform user if close to expiry
				Date expire = detail.getLicenseText().getLicenseExpireDate();
				int daysLeft = daysBetween(new Date(), expire);

				if (!(daysLeft > warningDays)) { //if within the warning days OR has expired
					if (daysLeft >= 0) {
						//Close to expiry
						String mw = strings[40] + id + strings[43];
						if (daysLeft == 1) {
							mw += strings[46];
							if (lookups != null)
								mw += strings[18] + daysLeft + strings[13];
						} else {
							mw += strings[18] + daysLeft + strings[13];
						}
						JOptionPane.showMessageDialog(parent, mw, strings[19], JOptionPane.WARNING_MESSAGE, ResourceLocator2.getHelpIcon());
					}
					if (daysLeft < 0 || lookups != null) {
						//Expired
						String me = strings[16] + id + strings[7];
						JOptionPane.showMessageDialog(parent, me + strings[42], strings[23], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
						return;
					}
				}

				//Check that the hardware id in the license matches this machine's volume serial
				if (license.getContactName() != null && !license.getContactName().equals("") && !license.getContactName().equals(strings[0])) {
					proj.config().substring(0, 2);
					String un = getVolumeSerial(proj.workingPath());
					if (un == null || !license.getContactName().equals(un)) {
						String me = strings[2] + strings[9];
						JOptionPane.showMessageDialog(parent,
								me, strings[10], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
						return;
					}
				}

				//Check if the user email matches
				if (license.getContactEmail() != null && !license.getContactEmail().equals("") && !license.getContactEmail().equals(strings[33])) {
					String ue = settings.getEmail();
					if (ue == null) {
						ue = "";
					}
					if (!license.getContactEmail().equalsIgnoreCase(ue)) {
						String me = strings[11] + strings[21];
						JOptionPane.showMessageDialog(parent,
								me, strings[22], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
						return;
					}
				}
				if (license.isForceRevalidation()) {
					//Ask the user for the code
					String sc = "";
					PasswordDialog pd = new PasswordDialog(parent);
					sc = pd.askPassword();
					if (sc == null || sc.equals(""))
						return;
					//store the entered code
					license.setProductCode(sc);
				}
			} else {
				String m = strings[12] + strings[8];
				JOptionPane.showMessageDialog(parent, m, strings[45], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getHelpIcon());
				return;
			}
		}
		setActivated(true);
	}

	/**
	 * Loads the given license file without running the checks
	 */
	public LicenseValidator2(File licFile) {
		license = loadLicense(null, licFile);
	}

	/**
	 * Days from earlier to later, rounded up
	 */
	public int daysBetween(Date earlier, Date later) {
		long diff = later.getTime() - earlier.getTime();
		double days = diff / (1000.0 * 60 * 60 * 24);
		return (int) Math.ceil(days);
	}

	private static File findLicenseFile(File path) {
		List<File> licenses = Files2.findFiles(path, ext, false);
		return licenses.isEmpty() ? null : licenses.get(0);
	}

	/**
	 *
	 * @param parent optional
	 * @param licFile encoded license file
	 */
	public static LicenseManager loadLicense(Component parent, File licFile) {
		LicenseManager licMan = null; //license manager object with all the details
		License licDetail = null; //generic object containing raw license details (needed for access to custom features)
		if (licFile != null) {
			try {
				String as = strings[36];
				String lf = FileUtils.readFileToString(licFile);
				licDetail = new LicenseChecker3(lf, product).acquire();
				if (licDetail != null)
					as = licDetail.getActivationStatus().toString();
				if (!as.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
						&& !as.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					String m = strings[34] + as + strings[30];
					JOptionPane.showMessageDialog(parent, m, strings[35], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException e) {
				String me = strings[28];
				JOptionPane.showMessageDialog(parent, me, strings[4], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception e) {
				String err = Log.stackTrace(e);
				String m = strings[41] + err;
				JOptionPane.showMessageDialog(parent, m, strings[3], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		String PROJECTID = LicenseChecker3.getCustomFeature(licDetail, Feature.PROJECTID.name());
		String LICCODE = LicenseChecker3.getCustomFeature(licDetail, Feature.LICCODE.name());
		String LICDNS = LicenseChecker3.getCustomFeature(licDetail, Feature.LICDNS.name());
		String LICHWID = LicenseChecker3.getCustomFeature(licDetail, Feature.LICHWID.name());
		String KEY = LicenseChecker3.getCustomFeature(licDetail, Feature.KEYSTRING.name());

		licDetail.getValidationStatus().toString();
		if (licDetail.getLicenseText() != null) {
			licMan = new LicenseManager(Product.MYSURVEYPROJECT, licDetail, licFile);
			{
				licMan.setProductName(PROJECTID);
				licMan.setForceRevalidation(LICCODE.equalsIgnoreCase(strings[1]) || LICCODE.equalsIgnoreCase(strings[5]));
				if (LICHWID != null) {
					licMan.setContactName(LICHWID);
				}
				if (LICDNS != null) {
					licMan.setContactEmail(LICDNS);
				}
				licMan.setContactCompany(padKey(KEY));
			}
		}
		LicenseChecker3.applyFeatures(licDetail, false);
		return licMan;
	}

	public static String padKey(String key) {
		if (key == null)
			return null;
		while (key.length() < 44) {
			key += "";
		}
		return key;
	}

	/**
	 * Reads a volume attribute of the file store holding the path's root and returns it as
	 * an upper case hex string of at least 8 characters.
	 */
	@Nullable
	public static String getVolumeSerial(Path path) {
		String[] lookups = LicenseManager2.getLookupStrings();
		try {
			if (PathChecks.isExcluded(path)) {
				return null;
			}
			FileStore fs = Files.getFileStore(path.getRoot());
			String serial;
			if (fs == null) {
				return null;
			}
			serial = fs.getAttribute(strings[39]).toString();
			if (serial == null) {
				return null;
			}
			serial = Integer.toHexString(Integer.parseInt(serial.trim())).toUpperCase();

			if (lookups != null) {
				serial = "" + serial;
			}
			while (serial.length() < 8) {
				serial = "" + serial;
			}
			return serial;
		} catch (IOException e) {
			Log.logger.error(e);
		}
		return null;
	}

	public boolean validate() { return false; }
}

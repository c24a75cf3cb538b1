package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Static licence state: the licence name and level, and per-feature switches checked against
 * FeatureFlags. applyLevel turns every flag off, then enables those that belong to the given
 * level. Only the property bag is per instance.
 */
public class LicenceFeatures2 {

    /**
     * True while a level's configuration is being applied. It starts true, applyLevel sets it
     * again, and only the DISCOVERPLUS case clears it.
     */
    private static boolean applying;

	private static String licenceName;

	static LicenseState level;

	private static boolean debug; // tells if the debug mode shall be enabled

	private static boolean planning;

	private static boolean my4dExtended;
	private static boolean my4dSimple;
	private static boolean my4dStatic;

	private static boolean platineDetection;
	private static boolean extraOption;

	private static boolean rfTag;

    static final String label;

    private PropertyBag store = new PropertyBag();

	private static boolean pocEnabled;

	/**
	 * Filled by the static block below with four messages, in the order they are read.
	 */
	private final static String[] messages;
	static { // decodes the messages
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 97;
		boolean secondPart = false;
		// Each character is XORed with the key combined with a mask chosen by its position modulo
		// 7. Two data strings are read in turn, each with its own key and first chunk length.
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 59;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// The offset moves past the chunk just read; reading stops when it reaches the data
			// length.
			if ((offset += chunkLength) < dataLength) {
				// the next chunk's length is stored in front of it
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0018';
			offset = -1;
			key = 5;
			secondPart = true;
		}
		messages = decoded;
        label = messages[2];

		// Until a level is applied, the state counts as being applied, the level is UNDEFINED and
		// every switch is off.
		applying = true;

		licenceName = "";
		level = LicenseState.UNDEFINED;

		debug = false;
		planning = false;
		my4dExtended = false;
		my4dSimple = false;
		my4dStatic = false;
		platineDetection = false;
		extraOption = false;
		rfTag = false;
    }

	/**
	 * gives the current licence-application status
	 * @return
	 */
	public static boolean getApplying() {
		return applying;
	}

	/**
	 * sets the name of the licence
	 * @param licName
	 */
	public static void setLicenceName(String licName) {
		licenceName = licName;
	}

	public static String getLicenceName() {
		return licenceName;
	}

	public static LicenseState getLevel() {
		return level;
	}

	public static boolean getDebug() {
		return debug;
	}

	public static void setDebug(boolean d) {
		debug = d;
	}

	public static boolean getPlanning() {
		return planning;
	}

	public static void setPlanning(boolean p) {
		planning = p;
	}

	public static boolean getMy4dExtended() {
		return my4dExtended;
	}

	public static void setMy4dExtended(boolean p) {
		my4dExtended = p;
	}

	public static boolean getMy4dSimple() {
		return my4dSimple;
	}

	public static void setMy4dSimple(boolean p) {
		my4dSimple = p;
	}

	public static boolean getMy4dStatic() {
		return my4dStatic;
	}

	public static void setMy4dStatic(boolean p) {
		my4dStatic = p;
	}

	public static void setPlatineDetection(boolean p) {
		platineDetection = p;
	}

	public static void setExtraOption(boolean p) {
		extraOption = p;
	}

	public static void setRfTag(boolean p) {
		rfTag = p;
	}

	/**
	 * resets all the features
	 */
	public static void resetFeatures() {
		// Each flag refreshes itself; the level and the switches held here are left as they are.
		for(FeatureFlags feature : FeatureFlags.values())
			feature.refresh();
	}

	/**
	 * applies the configuration of feature conditioned by the given licence-level
	 */
	public static void applyLevel(final LicenseState lev) {
		applying = true; // configuration of features is being applied
		level = lev;

		// Read before the loop below clears every flag, because the pro features copy this value
		// back into POCFeatures.
		pocEnabled = FeatureFlags.POCFeatures.isPocEnabled();

		for(FeatureFlags feature : FeatureFlags.values()) {
			feature.setEnabled(false); // all features are first set to false: enabling is done case by case below
		}

		// On for every level, including UNDEFINED and levels without a case, unless the level's
		// own method turns them off, as SWITCH does for two of them.
		FeatureFlags.Viewport.setEnabled(true);
		FeatureFlags.BrowseFor_MySurveyXMLFile.setEnabled(true);
		FeatureFlags.LICENCE_AGREEMENT.setEnabled(true);

		// Each level's method builds on a lower one, and later setEnabled calls override earlier
		// ones, so the order of calls inside each method decides the result.
		switch (level) {
            case EVAL:
                enableBasicSharing();
                break;

            // This is the only level that clears applying; for every other level it stays true.
            case DISCOVERPLUS:
                enableBaseFeatures();
                applying = false;
                break;

            case STANDARD:
            	enableStandardFeatures();
            	break;

            case EXPERT:
            	enableProFeatures();
            	break;

            case MANAGER:
       		 	enableEditFeatures();
       		 	break;

            case EDFSTANDARD:
            	enableRestrictedFeatures();
            	break;

            case EDFAVANCEE:
            	enableSurveyFeatures();
            	break;

            case SWITCH:
            	enableSafeFeatures();
            	break;

            case DAC:
            	enablePlatineFeatures();
            	break;

            case DACVIEWER:
            	enableDacViewer();
            	break;

            case DISTRIB:
            	enableDebugFeatures();
            	break;

            case ADMIN:
                enableProjectFeatures();
                break;

            default:
        }
	}

	/**
	 * Every level except UNDEFINED starts from these flags, directly or through the standard
	 * features.
	 */
	private static void enableBaseFeatures() {
        // ENABLES BASE FEATURES TO EVERY LICENCE PROFILE
        FeatureFlags.BrowseFor_MySurveyXMLFile.setEnabled(true);
        FeatureFlags.ObjectCreation.setEnabled(true);
        FeatureFlags.GroupOrganization.setEnabled(true);
        FeatureFlags.ReadFromDatabase.setEnabled(true);
        FeatureFlags.EPCMode.setEnabled(true);
        FeatureFlags.VolumeObjectCreation.setEnabled(true);

        FeatureFlags.AnnotationLibrary.setEnabled(true);

        FeatureFlags.TOUCH_SCREEN.setEnabled(true);
        FeatureFlags.PROP_MAN.setEnabled(true);

        FeatureFlags.UHDMode.setEnabled(true);
        FeatureFlags.ImportAutoload.setEnabled(true);
        FeatureFlags.ReadUserFrontend.setEnabled(true);

        FeatureFlags.DEMOL_VIEW.setEnabled(true);
        FeatureFlags.attribute_rules_assemblies.setEnabled(true);
	}

    /**
	 * enables the touch-screen profile
	 */
	private static void enableTouchProfile() {
		enableBaseFeatures();                      // enables base features --------------------------------------

		FeatureFlags.UHDMode.setEnabled(true);
		FeatureFlags.ImportAutoload.setEnabled(true);
		FeatureFlags.TOUCH_SCREEN.setEnabled(true);
	}

	private static void enableStandardFeatures() {
       enableBaseFeatures();                      // enables base features --------------------------------------

       // ENABLES BASIC FUNCTIONALITY -------------------------------------------------------

        FeatureFlags.ProtectedProjectReading.setEnabled(true);
        FeatureFlags.SaveInDatabase.setEnabled(true);
        FeatureFlags.view3D.setEnabled(true);
        FeatureFlags.POINT_CLOUD.setEnabled(true);
        FeatureFlags.Export.setEnabled(true);
        FeatureFlags.Import.setEnabled(true);

		FeatureFlags.Sharing.setEnabled(true);
		// The to-all variants stay off at this level; the pro features turn them on.
		FeatureFlags.Sharing2All.setEnabled(false);
		FeatureFlags.Subscription.setEnabled(true);
		FeatureFlags.Subscribe2All.setEnabled(false);

   		FeatureFlags.VolumeObjectCreation.setEnabled(true);
   		FeatureFlags.AnnotationLibrary.setEnabled(true);

		FeatureFlags.SitemapEditing.setEnabled(true);

   		FeatureFlags.VIDEORECORDING.setEnabled(true);
		FeatureFlags.ExportFormat_CSV.setEnabled(true);

		FeatureFlags.ENHANCED_SCREENSHOT.setEnabled(true);
    }

	private static void enableProFeatures() {
        enableStandardFeatures();

        FeatureFlags.Model3DLibrary.setEnabled(true);

        FeatureFlags.AllowModuleIntegration.setEnabled(true);
        FeatureFlags.ImportPanoramicImages.setEnabled(true);
   		FeatureFlags.ImportPointList.setEnabled(true);
   		FeatureFlags.ImportBoxList.setEnabled(true);

   		FeatureFlags.Sharing2All.setEnabled(true);
   		FeatureFlags.Subscribe2All.setEnabled(true);

        FeatureFlags.OCL.setEnabled(true);
        FeatureFlags.OCR.setEnabled(true);

        FeatureFlags.COLLISION.setEnabled(true);
        FeatureFlags.Piping.setEnabled(true);
        FeatureFlags.AutoDetection.setEnabled(true);
        FeatureFlags.ObjectConstruction.setEnabled(true);
   		FeatureFlags.CloudSegmentation.setEnabled(true);
        FeatureFlags.MY4D_EXTENDED.setEnabled(true);
   		FeatureFlags.PLANNING.setEnabled(true);

        FeatureFlags.ALL_FORMATS_IO.setEnabled(true);

        // Puts back the POC value read in applyLevel before all flags were cleared.
        FeatureFlags.POCFeatures.setEnabled(pocEnabled);
    }

	private static void enableEditFeatures() {
        enableProFeatures();

        FeatureFlags.DEMOL_EDIT.setEnabled(true);
        FeatureFlags.MSCREATOR.setEnabled(true);
        FeatureFlags.MSCREATOR_SCAN.setEnabled(true);
    }

	/**
	 * Starts from the standard features and switches some off again. DEMOL_EDIT and
	 * ObjectConstruction are not set by the standard features, so those lines only keep them off.
	 */
	private static void enableRestrictedFeatures() {
        enableStandardFeatures();
        FeatureFlags.Model3DLibrary.setEnabled(false);
        FeatureFlags.view3D.setEnabled(false);
        FeatureFlags.ObjectConstruction.setEnabled(false);
        FeatureFlags.CloudSegmentation.setEnabled(false);
        FeatureFlags.SitemapEditing.setEnabled(false);
        FeatureFlags.DEMOL_EDIT.setEnabled(false);

        FeatureFlags.AllowModuleIntegration.setEnabled(false);

        FeatureFlags.EXPORT_EDF_DIPDE.setEnabled(true);
    }


	/**
	 * enables all features dedicated to survey
	 */
	private static void enableSurveyFeatures() {
        enableProFeatures();

        // DEMOL PROPERTIES ---------------------------------------------------------------------------------

        FeatureFlags.DEMOL_EDIT.setEnabled(true);

        FeatureFlags.VIDEORECORDING.setEnabled(true);

        FeatureFlags.RFTAG.setEnabled(true);

        FeatureFlags.IMPORT_DATAL.setEnabled(false);

        FeatureFlags.EXPORT_EDF_DIPDE.setEnabled(true);
	}

	/**
	 * Built on the restricted set. It turns view3D back on and removes point cloud, autoload, the
	 * licence agreement and XML browsing; applyLevel had turned on the last two for every level.
	 */
	private static void enableSafeFeatures() {
        enableRestrictedFeatures();

        FeatureFlags.SafeMode.setEnabled(false);

        FeatureFlags.view3D.setEnabled(true);
        FeatureFlags.POINT_CLOUD.setEnabled(false);
        FeatureFlags.LICENCE_AGREEMENT.setEnabled(false);
        FeatureFlags.ImportAutoload.setEnabled(false);
        FeatureFlags.BrowseFor_MySurveyXMLFile.setEnabled(false);
	}

	/**
	 * Each of the four calls only adds flags on top of the pro features, so the result is their
	 * union. Debug mode is then added and two flags are turned off.
	 */
	private static void enableDebugFeatures() {
        enableEditFeatures();
        enableSurveyFeatures();
        enableProjectFeatures();
        enablePlatineFeatures();

        FeatureFlags.DebugMode.setEnabled(true);
        FeatureFlags.SVGIconDisplay.setEnabled(false);
        FeatureFlags.IMPORT_DATAL.setEnabled(false);

        FeatureFlags.CADDEVIATION.setEnabled(true);
    }

	private static void enablePlatineFeatures() {
        enableProFeatures();
        FeatureFlags.PLATINE_DETECTION.setEnabled(true);
    }

	private static void enableProjectFeatures() {
		enableProFeatures();
        FeatureFlags.ProjectEditing.setEnabled(true);                   //	 Enables project edition
        FeatureFlags.ProjectCreation.setEnabled(true);                  //     Enables project creation
        FeatureFlags.ProjectCrypting.setEnabled(true);                  //     Enables project encryption
        FeatureFlags.ProjectUnCrypting.setEnabled(true);                //     Enables project decryption
        FeatureFlags.ProtectedProjectReading.setEnabled(true);          //     Enables opening encrypted projects
	}

	/**
	 * The evaluation level: the pro features without sharing to all and without export.
	 */
	private static void enableBasicSharing() {
        enableProFeatures();
		FeatureFlags.Sharing2All.setEnabled(false);
		FeatureFlags.Export.setEnabled(false);
	}

    /**
     * One switch for all the listed import and export formats, plus CUSTOM_RULES. applyLevel does
     * not call it, so the formats stay as the level left them unless a caller sets them.
     */
    static void setImportExportFormats(boolean activate) {
        FeatureFlags.ImportFormat_DXF.setEnabled(activate);
        FeatureFlags.ImportFormat_FBX.setEnabled(activate);
        FeatureFlags.ExportFormat_FBX.setEnabled(activate);
        FeatureFlags.ImportFormat_OBJ.setEnabled(activate);
        FeatureFlags.ExportFormat_OBJ.setEnabled(activate);
        FeatureFlags.ImportFormat_RVM.setEnabled(activate);
		FeatureFlags.CUSTOM_RULES.setEnabled(activate);

        FeatureFlags.ExportFormat_RVM.setEnabled(activate);
        FeatureFlags.ExportFormat_PDMS_RF.setEnabled(activate);
        FeatureFlags.ImportFormat_STEP.setEnabled(activate);
        FeatureFlags.ExportFormat_STEP.setEnabled(activate);
        FeatureFlags.ImportFormat_STL.setEnabled(activate);
        FeatureFlags.ExportFormat_STL.setEnabled(activate);
        FeatureFlags.ImportFormat_VRML.setEnabled(activate);
        FeatureFlags.ExportFormat_VRML.setEnabled(activate);

        FeatureFlags.ImportFormat_COLLADA.setEnabled(activate);
        FeatureFlags.ExportFormat_COLLADA.setEnabled(activate);

        FeatureFlags.ImportFormat_PARASOLID.setEnabled(activate);
        FeatureFlags.ExportFormat_PARASOLID.setEnabled(activate);
        FeatureFlags.ImportFormat_SOLIDWORKS.setEnabled(activate);
        FeatureFlags.ImportFormat_E57.setEnabled(activate);
    }

	private static void enableDacViewer() {
		enableProFeatures();

		FeatureFlags.DAC_VIEWER.setEnabled(true);
	}

	/**
	 * Checks the level's flags against the switches held here. A switch that is off turns its flag
	 * off; a switch that is on never turns a flag on, and only warns when the level left that flag
	 * off.
	 */
	public static void applyFeatureFlags() {

		applyFeature(FeatureFlags.DebugMode, getDebug());
		applyFeature(FeatureFlags.PLATINE_DETECTION, platineDetection);
		applyFeature(FeatureFlags.PLANNING, planning);
		applyFeature(FeatureFlags.MY4D_EXTENDED, my4dExtended);
		applyFeature(FeatureFlags.MY4D_SIMPLE, my4dSimple);
		applyFeature(FeatureFlags.MY4D_STATIC, my4dStatic);
		applyFeature(FeatureFlags.RFTAG, rfTag);

	}

	private static void applyFeature(FeatureFlags feature, boolean condition) {

		// A warning is logged only when a flag that was enabled is switched off.
		if (!condition) {
			if(feature.isEnabled())
				Log.logger.warn(messages[3] + feature.getName() + messages[1]);
			feature.setEnabled(false);
			return;
		}

		if (!feature.isEnabled()) {
			Log.logger.warn(messages[0] + feature.getName());
		}
	}

	// TEMPORARY BAGS

	public void setProperty(String key, Object property) {
		store.put(key, property);
	}

	public String getProperty(String key) {
		// A missing key gives null rather than a string.
		return !store.containsKey(key) ?
				null :
				store.get(key).toString();
	}

	public Object getObject(String key) {
		return !store.containsKey(key) ?
				null :
				store.get(key);
	}

	public boolean isEmpty() {
		return (store.size() > 0) ?
				false :
				true;
	}

    /**
     * Returns a new set on each call, holding every flag whose state equals status; true gives the
     * enabled flags.
     */
    public static Set<FeatureFlags> featuresByState(boolean status) {
    	Set<FeatureFlags> features = new HashSet<FeatureFlags>();
    	for (FeatureFlags feature : FeatureFlags.values()) {
			if (feature.isEnabled() == status) features.add(feature);
		}
    	return features;
    }
}

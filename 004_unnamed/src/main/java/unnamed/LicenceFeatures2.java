package unnamed;

import java.util.HashSet;
import java.util.Set;

public class LicenceFeatures2 {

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
		for(Feature feature : Feature.values())
			feature.reset();
	}

	/**
	 * applies the configuration of feature conditioned by the given licence-level
	 */
	public static void applyLevel(final LicenseState lev) {
		applying = true; // configuration of features is being applied
		level = lev;

		pocEnabled = Feature.POCFeatures.isSet();

		for(Feature feature : Feature.values()) {
			feature.setEnabled(false); // all features are first set to false: enabling is done case by case below
		}

		Feature.Viewport.setEnabled(true);
		Feature.BrowseFor_MySurveyXMLFile.setEnabled(true);
		Feature.LICENCE_AGREEMENT.setEnabled(true);

		switch (level) {
            case EVAL:
                enableBasicSharing();
                break;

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

	private static void enableBaseFeatures() {
        // ENABLES BASE FEATURES TO EVERY LICENCE PROFILE
        Feature.BrowseFor_MySurveyXMLFile.setEnabled(true);
        Feature.ObjectCreation.setEnabled(true);
        Feature.GroupOrganization.setEnabled(true);
        Feature.ReadFromDatabase.setEnabled(true);
        Feature.EPCMode.setEnabled(true);
        Feature.VolumeObjectCreation.setEnabled(true);

        Feature.AnnotationLibrary.setEnabled(true);

        Feature.TOUCH_SCREEN.setEnabled(true);
        Feature.PROP_MAN.setEnabled(true);

        Feature.UHDMode.setEnabled(true);
        Feature.ImportAutoload.setEnabled(true);
        Feature.ReadUserFrontend.setEnabled(true);

        Feature.DEMOL_VIEW.setEnabled(true);
        Feature.attribute_rules_assemblies.setEnabled(true);
	}

    /**
	 * enables the touch-screen profile
	 */
	private static void enableTouchProfile() {
		enableBaseFeatures();                      // enables base features --------------------------------------

		Feature.UHDMode.setEnabled(true);
		Feature.ImportAutoload.setEnabled(true);
		Feature.TOUCH_SCREEN.setEnabled(true);
	}

	private static void enableStandardFeatures() {
       enableBaseFeatures();                      // enables base features --------------------------------------

       // ENABLES BASIC FUNCTIONALITY -------------------------------------------------------

        Feature.ProtectedProjectReading.setEnabled(true);
        Feature.SaveInDatabase.setEnabled(true);
        Feature.view3D.setEnabled(true);
        Feature.POINT_CLOUD.setEnabled(true);
        Feature.Export.setEnabled(true);
        Feature.Import.setEnabled(true);

		Feature.Sharing.setEnabled(true);
		Feature.Sharing2All.setEnabled(false);
		Feature.Subscription.setEnabled(true);
		Feature.Subscribe2All.setEnabled(false);

   		Feature.VolumeObjectCreation.setEnabled(true);
   		Feature.AnnotationLibrary.setEnabled(true);

		Feature.SitemapEditing.setEnabled(true);

   		Feature.VIDEORECORDING.setEnabled(true);
		Feature.ExportFormat_CSV.setEnabled(true);

		Feature.ENHANCED_SCREENSHOT.setEnabled(true);
    }

	private static void enableProFeatures() {
        enableStandardFeatures();

        Feature.Model3DLibrary.setEnabled(true);

        Feature.AllowModuleIntegration.setEnabled(true);
        Feature.ImportPanoramicImages.setEnabled(true);
   		Feature.ImportPointList.setEnabled(true);
   		Feature.ImportBoxList.setEnabled(true);

   		Feature.Sharing2All.setEnabled(true);
   		Feature.Subscribe2All.setEnabled(true);

        Feature.OCL.setEnabled(true);
        Feature.OCR.setEnabled(true);

        Feature.COLLISION.setEnabled(true);
        Feature.Piping.setEnabled(true);
        Feature.AutoDetection.setEnabled(true);
        Feature.ObjectConstruction.setEnabled(true);
   		Feature.CloudSegmentation.setEnabled(true);
        Feature.MY4D_EXTENDED.setEnabled(true);
   		Feature.PLANNING.setEnabled(true);

        Feature.ALL_FORMATS_IO.setEnabled(true);

        Feature.POCFeatures.setEnabled(pocEnabled);
    }

	private static void enableEditFeatures() {
        enableProFeatures();

        Feature.DEMOL_EDIT.setEnabled(true);
        Feature.MSCREATOR.setEnabled(true);
        Feature.MSCREATOR_SCAN.setEnabled(true);
    }

	private static void enableRestrictedFeatures() {
        enableStandardFeatures();
        Feature.Model3DLibrary.setEnabled(false);
        Feature.view3D.setEnabled(false);
        Feature.ObjectConstruction.setEnabled(false);
        Feature.CloudSegmentation.setEnabled(false);
        Feature.SitemapEditing.setEnabled(false);
        Feature.DEMOL_EDIT.setEnabled(false);

        Feature.AllowModuleIntegration.setEnabled(false);

        Feature.EXPORT_EDF_DIPDE.setEnabled(true);
    }


	/**
	 * enables all features dedicated to survey
	 */
	private static void enableSurveyFeatures() {
        enableProFeatures();

        // DEMOL PROPERTIES ---------------------------------------------------------------------------------

        Feature.DEMOL_EDIT.setEnabled(true);

        Feature.VIDEORECORDING.setEnabled(true);

        Feature.RFTAG.setEnabled(true);

        Feature.IMPORT_DATAL.setEnabled(false);

        Feature.EXPORT_EDF_DIPDE.setEnabled(true);
	}

	private static void enableSafeFeatures() {
        enableRestrictedFeatures();

        Feature.SafeMode.setEnabled(false);

        Feature.view3D.setEnabled(true);
        Feature.POINT_CLOUD.setEnabled(false);
        Feature.LICENCE_AGREEMENT.setEnabled(false);
        Feature.ImportAutoload.setEnabled(false);
        Feature.BrowseFor_MySurveyXMLFile.setEnabled(false);
	}

	private static void enableDebugFeatures() {
        enableEditFeatures();
        enableSurveyFeatures();
        enableProjectFeatures();
        enablePlatineFeatures();

        Feature.DebugMode.setEnabled(true);
        Feature.SVGIconDisplay.setEnabled(false);
        Feature.IMPORT_DATAL.setEnabled(false);

        Feature.CADDEVIATION.setEnabled(true);
    }

	private static void enablePlatineFeatures() {
        enableProFeatures();
        Feature.PLATINE_DETECTION.setEnabled(true);
    }

	private static void enableProjectFeatures() {
		enableProFeatures();
        Feature.ProjectEditing.setEnabled(true);                   //	 Enables project edition
        Feature.ProjectCreation.setEnabled(true);                  //     Enables project creation
        Feature.ProjectCrypting.setEnabled(true);                  //     Enables project encryption
        Feature.ProjectUnCrypting.setEnabled(true);                //     Enables project decryption
        Feature.ProtectedProjectReading.setEnabled(true);          //     Enables opening encrypted projects
	}

	private static void enableBasicSharing() {
        enableProFeatures();
		Feature.Sharing2All.setEnabled(false);
		Feature.Export.setEnabled(false);
	}

    static void setImportExportFormats(boolean activate) {
        Feature.ImportFormat_DXF.setEnabled(activate);
        Feature.ImportFormat_FBX.setEnabled(activate);
        Feature.ExportFormat_FBX.setEnabled(activate);
        Feature.ImportFormat_OBJ.setEnabled(activate);
        Feature.ExportFormat_OBJ.setEnabled(activate);
        Feature.ImportFormat_RVM.setEnabled(activate);
		Feature.CUSTOM_RULES.setEnabled(activate);

        Feature.ExportFormat_RVM.setEnabled(activate);
        Feature.ExportFormat_PDMS_RF.setEnabled(activate);
        Feature.ImportFormat_STEP.setEnabled(activate);
        Feature.ExportFormat_STEP.setEnabled(activate);
        Feature.ImportFormat_STL.setEnabled(activate);
        Feature.ExportFormat_STL.setEnabled(activate);
        Feature.ImportFormat_VRML.setEnabled(activate);
        Feature.ExportFormat_VRML.setEnabled(activate);

        Feature.ImportFormat_COLLADA.setEnabled(activate);
        Feature.ExportFormat_COLLADA.setEnabled(activate);

        Feature.ImportFormat_PARASOLID.setEnabled(activate);
        Feature.ExportFormat_PARASOLID.setEnabled(activate);
        Feature.ImportFormat_SOLIDWORKS.setEnabled(activate);
        Feature.ImportFormat_E57.setEnabled(activate);
    }

	private static void enableDacViewer() {
		enableProFeatures();

		Feature.DAC_VIEWER.setEnabled(true);
	}

	public static void applyFeatureFlags() {

		applyFeature(Feature.DebugMode, getDebug());
		applyFeature(Feature.PLATINE_DETECTION, platineDetection);
		applyFeature(Feature.PLANNING, planning);
		applyFeature(Feature.MY4D_EXTENDED, my4dExtended);
		applyFeature(Feature.MY4D_SIMPLE, my4dSimple);
		applyFeature(Feature.MY4D_STATIC, my4dStatic);
		applyFeature(Feature.RFTAG, rfTag);

	}

	private static void applyFeature(Feature feature, boolean condition) {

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

    public static Set<Feature> featuresByState(boolean status) {
    	Set<Feature> features = new HashSet<Feature>();
    	for (Feature feature : Feature.values()) {
			if (feature.isEnabled() == status) features.add(feature);
		}
    	return features;
    }
}

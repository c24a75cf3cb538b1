package unnamed;

import java.util.HashSet;
import java.util.Set;

public class LicenceFeatures
{
    private static boolean ready = false;
    private static String label="";
    static ActivationStatus2 level=ActivationStatus2.UNDEFINED;
    private static boolean debugMode=false;
    private static boolean planning=false;
    private static boolean my4dExtended=false;
    private static boolean my4dSimple=false;
    private static boolean my4dStatic=false;
    private static boolean platineDetection=false;
    private static boolean optionalFlag=false;
    private static boolean rfTag=false;
    static final String marker;
    private Settings2 properties = new Settings2();
    private static boolean pocEnabled;
    public static boolean isReady()
    {
        return ready;
    }
    public static String getLabel()
    {
        return label;
    }
    public static void setLabel(String s)
    {
        label=s;
    }
    public static ActivationStatus2 getLevel()
    {
        return level;
    }
    public static boolean isDebugMode()
    {
        return debugMode;
    }
    public static void setDebugMode(boolean b)
    {
        debugMode=b;
    }
    public static void refreshFeatures()
    {
        for (FeatureFlags f : FeatureFlags.values())
        {
            f.refresh();
        }
    }
    
    public static boolean isPlanning()
    {
        return planning;
    }
    
    public static void setPlanning(boolean b)
    {
        planning=b;
    }
    
    public static boolean isMy4dExtended()
    {
        return my4dExtended;
    }
    
    public static void setMy4dExtended(boolean b)
    {
        my4dExtended=b;
    }
    
    public static boolean isMy4dSimple()
    {
        return my4dSimple;
    }
    
    public static void setMy4dSimple(boolean b)
    {
        my4dSimple=b;
    }
    
    public static boolean isMy4dStatic()
    {
        return my4dStatic;
    }
    
    public static void setMy4dStatic(boolean b)
    {
        my4dStatic=b;
    }
    
    
    public static void setPlatineDetection(boolean b)
    {
        platineDetection=b;
    }
    
    public static void setOptionalFlag(boolean b)
    {
        optionalFlag=b;
    }
    public static void setRfTag(boolean b)
    {
        rfTag=b;
    }
    
    /**
     * Disables every feature, then enables the features of the given licence level.
     * @param activationLevel the licence level
     */
    public static void activate(ActivationStatus2 activationLevel)
    {
        
        ready=true;
        
        level=activationLevel;
        
        pocEnabled = FeatureFlags.POCFeatures.isPocEnabled();
        
        for (FeatureFlags f : FeatureFlags.values())
        {
            f.setEnabled(false);
        }
        FeatureFlags.Viewport.setEnabled(true);
        FeatureFlags.BrowseFor_MySurveyXMLFile.setEnabled(true);
        FeatureFlags.LICENCE_AGREEMENT.setEnabled(true);
        
        switch(level)
        {
            case UNDEFINED:
                break;
            
            case EVAL:
                enableEvalFeatures();
                return;
            
            case DISCOVERPLUS:
                enableBaseFeatures();
                ready=false;
                return;
            
            case STANDARD:
                enableStandardFeatures();
                return;
            
            case EXPERT:
                enableExpertFeatures();
                return;
            
            case MANAGER:
                enableManagerFeatures();
                return;
            
            case EDFSTANDARD:
                enableEdfStandardFeatures();
                return;
            
            case EDFAVANCEE:
                enableEdfAdvancedFeatures();
                return;
            
            case SWITCH:
                enableSwitchFeatures();
                return;
            
            case DAC:
                enableDacFeatures();
                return;
            
            case DACVIEWER:
                enableDacViewerFeatures();
                return;
            
            case DISTRIB:
                enableDistribFeatures();
                return;
            
            case ADMIN:
                enableAdminFeatures();
                return;
        }
    }
    
    private static void enableBaseFeatures()
    {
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
    
    private static void enableBaseFeaturesWithDisplay()
    {
        enableBaseFeatures();
        FeatureFlags.UHDMode.setEnabled(true);
        FeatureFlags.ImportAutoload.setEnabled(true);
        FeatureFlags.TOUCH_SCREEN.setEnabled(true);
    }
    
    private static void enableStandardFeatures()
    {
        enableBaseFeatures();
        FeatureFlags.ProtectedProjectReading.setEnabled(true);
        FeatureFlags.SaveInDatabase.setEnabled(true);
        FeatureFlags.view3D.setEnabled(true);
        FeatureFlags.POINT_CLOUD.setEnabled(true);
        FeatureFlags.Export.setEnabled(true);
        FeatureFlags.Import.setEnabled(true);
        FeatureFlags.Sharing.setEnabled(true);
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
    
    private static void enableExpertFeatures()
    {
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
        FeatureFlags.POCFeatures.setEnabled(pocEnabled);
    }
    
    private static void enableManagerFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.DEMOL_EDIT.setEnabled(true);
        FeatureFlags.MSCREATOR.setEnabled(true);
        FeatureFlags.MSCREATOR_SCAN.setEnabled(true);
    }
    
    private static void enableEdfStandardFeatures()
    {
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
    
    private static void enableEdfAdvancedFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.DEMOL_EDIT.setEnabled(true);
        FeatureFlags.VIDEORECORDING.setEnabled(true);
        FeatureFlags.RFTAG.setEnabled(true);
        FeatureFlags.IMPORT_DATAL.setEnabled(false);
        FeatureFlags.EXPORT_EDF_DIPDE.setEnabled(true);
    }
    
    private static void enableSwitchFeatures()
    {
        enableEdfStandardFeatures();
        FeatureFlags.SafeMode.setEnabled(false);
        FeatureFlags.view3D.setEnabled(true);
        FeatureFlags.POINT_CLOUD.setEnabled(false);
        FeatureFlags.LICENCE_AGREEMENT.setEnabled(false);
        FeatureFlags.ImportAutoload.setEnabled(false);
        FeatureFlags.BrowseFor_MySurveyXMLFile.setEnabled(false);
    
    }
    
    private static void enableDistribFeatures()
    {
        enableManagerFeatures();
        enableEdfAdvancedFeatures();
        enableAdminFeatures();
        enableDacFeatures();
        FeatureFlags.DebugMode.setEnabled(true);
        FeatureFlags.SVGIconDisplay.setEnabled(false);
        FeatureFlags.IMPORT_DATAL.setEnabled(false);
        FeatureFlags.CADDEVIATION.setEnabled(true);
    }
    
    private static void enableDacFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.PLATINE_DETECTION.setEnabled(true);
    }
    
    private static void enableAdminFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.ProjectEditing.setEnabled(true);
        FeatureFlags.ProjectCreation.setEnabled(true);
        FeatureFlags.ProjectCrypting.setEnabled(true);
        FeatureFlags.ProjectUnCrypting.setEnabled(true);
        FeatureFlags.ProtectedProjectReading.setEnabled(true);
    }
    
    private static void enableEvalFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.Sharing2All.setEnabled(false);
        FeatureFlags.Export.setEnabled(false);
    }
    
    static void setFormatsEnabled(boolean activated)
    {
        FeatureFlags.ImportFormat_DXF.setEnabled(activated);
        FeatureFlags.ImportFormat_FBX.setEnabled(activated);
        FeatureFlags.ExportFormat_FBX.setEnabled(activated);
        FeatureFlags.ImportFormat_OBJ.setEnabled(activated);
        FeatureFlags.ExportFormat_OBJ.setEnabled(activated);
        FeatureFlags.ImportFormat_RVM.setEnabled(activated);
        FeatureFlags.CUSTOM_RULES.setEnabled(activated);
        FeatureFlags.ExportFormat_RVM.setEnabled(activated);
        FeatureFlags.ExportFormat_PDMS_RF.setEnabled(activated);
        FeatureFlags.ImportFormat_STEP.setEnabled(activated);
        FeatureFlags.ExportFormat_STEP.setEnabled(activated);
        FeatureFlags.ImportFormat_STL.setEnabled(activated);
        FeatureFlags.ExportFormat_STL.setEnabled(activated);
        FeatureFlags.ImportFormat_VRML.setEnabled(activated);
        FeatureFlags.ExportFormat_VRML.setEnabled(activated);
        FeatureFlags.ImportFormat_COLLADA.setEnabled(activated);
        FeatureFlags.ExportFormat_COLLADA.setEnabled(activated);
        FeatureFlags.ImportFormat_PARASOLID.setEnabled(activated);
        FeatureFlags.ExportFormat_PARASOLID.setEnabled(activated);
        FeatureFlags.ImportFormat_SOLIDWORKS.setEnabled(activated);
        FeatureFlags.ImportFormat_E57.setEnabled(activated);
    }
    
    private static void enableDacViewerFeatures()
    {
        enableExpertFeatures();
        FeatureFlags.DAC_VIEWER.setEnabled(true);
    }
    
    public static void checkOptionalFeatures()
    {
        checkFeature(FeatureFlags.DebugMode, isDebugMode());
        checkFeature(FeatureFlags.PLATINE_DETECTION, platineDetection);
        checkFeature(FeatureFlags.PLANNING, planning);
        checkFeature(FeatureFlags.MY4D_EXTENDED, my4dExtended);
        checkFeature(FeatureFlags.MY4D_SIMPLE, my4dSimple);
        checkFeature(FeatureFlags.MY4D_STATIC, my4dStatic);
        checkFeature(FeatureFlags.RFTAG, rfTag);
    }
    
    // Disables a feature that is not allowed; warns when the allowed state and the feature state differ
    private static void checkFeature(FeatureFlags f, boolean b)
    {
        if (!b)
        {
            if (f.isEnabled())
                Log.logger.warn(messages[1] + f.getName() + messages[3]);
            f.setEnabled(false);
            return;
        }
        if (!f.isEnabled())
            Log.logger.warn(messages[0] + f.getName());
    }
    
    public void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }
    
    public String getPropertyString(String key)
    {
        if(!properties.containsKey(key))
            return null;
        else
            return properties.get(key).toString();
    }
    
    public Object getProperty(String key)
    {
        return (!properties.containsKey(key)) ? null : properties.get(key);
    }
    
    public boolean hasNoProperties ()
    {
        return properties.size() > 0 ? false: true;
    }

    public static Set<FeatureFlags> getFeatures(boolean status)
    {
        Set<FeatureFlags> features = new HashSet<>();
        for (FeatureFlags f : FeatureFlags.values())
        {
            if (f.isEnabled() == status)
                features.add(f);
        }

        return features;
    }

    private static final String[] messages;
    
    // Decodes the message strings
    static
    {
        final String[] strings = new String[4];
        int j = 0;
        String s = "";
        int lenght = "".length();
        int seed = '\u0014';
        int key = 61;
        boolean secondPart = false;
        int i = -1;
        while (true)
        {
            i++;
            char[] chars = s.substring(i, i + seed).toCharArray();
            int location = 0;
            do
            {
                int c;
                switch (location % 7) {
                    case 0: {
                        c = 118;
                        break;
                    }
                    case 1: {
                        c = 117;
                        break;
                    }
                    case 2: {
                        c = 106;
                        break;
                    }
                    case 3: {
                        c = 115;
                        break;
                    }
                    case 4: {
                        c = 127;
                        break;
                    }
                    case 5: {
                        c = 102;
                        break;
                    }
                    default: {
                        c = 47;
                    }
                }
                chars[location] = (char)(chars[location] ^ (key ^ c));
                ++location;
            }
            while (location < chars.length);
            strings[j++] = new String(chars).intern();
            i += seed;
            if (i < lenght)
            {
                seed = s.charAt(i);
                continue;
            }
            if (secondPart)
                break;
            s = "";
            lenght = "".length();
            seed = '\u0002';
            key = 88;
            i = -1;
            secondPart = true;
        }
        messages = strings;
        marker = LicenceFeatures.messages[2];
        ready = false;
        label = "";
        level = ActivationStatus2.UNDEFINED;
        debugMode = false;
        planning = false;
        my4dExtended = false;
        my4dSimple = false;
        my4dStatic = false;
        platineDetection = false;
        optionalFlag = false;
        rfTag = false;
    }

    public static ActivationStatus2 getStatus()
    {
        return level;
    }

    public static boolean hasFullFeatures()
    {
        return false;
    }

    public static boolean isRestricted()
    {
        return true;
    }

    // sets the features of a level (the feature table's columns); the licence's own level and state stay
    public static void applyLevel(ActivationStatus2 requested)
    {
        boolean licensed = ready;
        ActivationStatus2 licence = level;
        activate(requested);
        ready = licensed;
        level = licence;
    }
}

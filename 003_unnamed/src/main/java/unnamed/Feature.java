package unnamed;

public enum Feature
{
    ALL_FORMATS_IO,
    AutoDetection,
    CADDEVIATION,
    CLASHES,
    COLLISION,
    CUSTOM_RULES,
    CloudSegmentation,
    DAC_VIEWER,
    DEMOL_EDIT,
    DEMOL_VIEW,
    DebugMode,
    ENHANCED_SCREENSHOT,
    EVAL,
    EXPORT_EDF_DIPDE,
    ExportFormat_STEP,
    IMPORT_DATAL,
    ImportAutoload,
    KEYSTRING,
    LICCODE,
    LICDNS,
    LICENCE_AGREEMENT,
    LICHWID,
    MSCREATOR,
    MSCREATOR_SCAN,
    MY4D_EXTENDED,
    MY4D_SIMPLE,
    MY4D_STATIC,
    OCL,
    OCR,
    ObjectConstruction,
    PLANNING,
    PLATINE_DETECTION,
    POCFeatures,
    POINT_CLOUD,
    PROJECTID,
    PROP_MAN,
    ProtectedProjectReading,
    RFTAG,
    SMART_ONLY,
    SafeMode,
    Sharing,
    Sharing2All,
    TOUCH_SCREEN,
    TieToDomain,
    UHDMode,
    VIDEORECORDING,
    VolumeObjectCreation,
    attribute_rules_assemblies,
    view3D;

    private FeatureFlags flag()
    {
        // Each constant maps to the FeatureFlags constant of the same name. valueOf throws
        // IllegalArgumentException if that name is missing, so a rename in either enum needs the
        // same rename in the other.
        return FeatureFlags.valueOf(name());
    }

    public boolean isEnabled()
    {
        return flag().isEnabled();
    }

    public void setEnabled(boolean b)
    {
        // The state lives in FeatureFlags, so setting it here also changes it there.
        flag().setEnabled(b);
    }

    /**
     * isActive, isAvailable, isSupported and isSection all just read the same flag.
     */
    public boolean isActive()
    {
        return isEnabled();
    }

    public boolean isAvailable()
    {
        return isEnabled();
    }

    public boolean isSupported()
    {
        return isEnabled();
    }

    public boolean isSection()
    {
        return isEnabled();
    }

    public String getName()
    {
        return name();
    }

    public String getKey()
    {
        return name();
    }

    public String getCode()
    {
        return name();
    }

    public String getLabel()
    {
        return flag().getDisplayName();
    }

    public String getDescription()
    {
        return flag().getDisplayName();
    }

    public String getValue()
    {
        return flag().getValue();
    }

    /**
     * With no features given this returns false, while allEnabled returns true.
     */
    public static boolean anyEnabled(Feature... features)
    {
        for (Feature f : features)
        {
            if (f.isEnabled())
                return true;
        }
        return false;
    }

    /**
     * evaluate is the same test as anyEnabled.
     */
    public static boolean evaluate(Feature... features)
    {
        return anyEnabled(features);
    }

    /**
     * areEnabled is the same test as allEnabled.
     */
    public static boolean areEnabled(Feature... features)
    {
        return allEnabled(features);
    }

    public static boolean noneEnabled(Feature... features)
    {
        return !anyEnabled(features);
    }

    public static boolean allEnabled(Feature... features)
    {
        for (Feature f : features)
        {
            if (!f.isEnabled())
                return false;
        }
        return true;
    }
}

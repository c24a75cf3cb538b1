package unnamed;

public enum FeatureFlags
{
    ALL_FORMATS_IO,
    ARROWS,
    AllowModuleIntegration,
    AnnotationLibrary,
    AutoDetection,
    BrowseFor_MySurveyXMLFile,
    CADDEVIATION,
    CIRCLES,
    CLASHES,
    COLLISION,
    CUSTOM_RULES,
    CloudSegmentation,
    DAC_VIEWER,
    DEMOL_EDIT,
    DEMOL_VIEW,
    DebugMode,
    ENHANCED_SCREENSHOT,
    EPCMode,
    EVAL,
    EXPORT_EDF_DIPDE,
    Export,
    ExportFormat_COLLADA,
    ExportFormat_CSV,
    ExportFormat_FBX,
    ExportFormat_OBJ,
    ExportFormat_PARASOLID,
    ExportFormat_PDMS_RF,
    ExportFormat_RVM,
    ExportFormat_STEP,
    ExportFormat_STL,
    ExportFormat_VRML,
    GroupOrganization,
    IMPORT_DATAL,
    Import,
    ImportAutoload,
    ImportBoxList,
    ImportFormat_COLLADA,
    ImportFormat_DXF,
    ImportFormat_E57,
    ImportFormat_FBX,
    ImportFormat_OBJ,
    ImportFormat_PARASOLID,
    ImportFormat_RVM,
    ImportFormat_SOLIDWORKS,
    ImportFormat_STEP,
    ImportFormat_STL,
    ImportFormat_VRML,
    ImportPanoramicImages,
    ImportPointList,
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
    Model3DLibrary,
    NOTHING,
    OCL,
    OCR,
    ObjectConstruction,
    ObjectCreation,
    PLANNING,
    PLATINE_DETECTION,
    POCFeatures,
    POINT_CLOUD,
    PROJECTID,
    PROP_MAN,
    Piping,
    ProjectCreation,
    ProjectCrypting,
    ProjectEditing,
    ProjectUnCrypting,
    ProtectedProjectReading,
    RECTANGLES,
    RFTAG,
    ReadFromDatabase,
    ReadUserFrontend,
    SMART_ONLY,
    SVGIconDisplay,
    SafeMode,
    SaveInDatabase,
    Sharing,
    Sharing2All,
    SitemapEditing,
    Subscribe2All,
    Subscription,
    TEXTS,
    TOUCH_SCREEN,
    TieToDomain,
    UHDMode,
    VIDEORECORDING,
    Viewport,
    VolumeObjectCreation,
    attribute_rules_assemblies,
    view3D;

    /**
     * This is shared by all flags and stays UNDEFINED until setLicenseType is called.
     */
    private static LicenseType licenseType = LicenseType.UNDEFINED;
    /**
     * Each enum constant exists once, so enabled and displayName are process-wide state that any
     * caller can change.
     */
    private boolean enabled;
    private String displayName;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    public boolean isActive()
    {
        return enabled;
    }

    public boolean isAvailable()
    {
        return enabled;
    }

    public boolean isPocEnabled()
    {
        return enabled;
    }

    public void refresh()
    {
        displayName = null;
    }

    public String getName()
    {
        return name();
    }

    public String getDisplayName()
    {
        if (displayName == null)
        {
            // The display name is built once and cached, so ExportFormat_STEP gives "ExportFormat
            // STEP". refresh clears the cache, and the next call builds it again.
            displayName = name().replace('_', ' ');
        }
        return displayName;
    }

    public String getFeatureName()
    {
        return name();
    }

    public String getDescription()
    {
        return getDisplayName();
    }

    public String getValue()
    {
        // A disabled flag's value is an empty string, not null.
        return enabled ? getDisplayName() : "";
    }

    // the annotation editor's tools (ARROWS, RECTANGLES, CIRCLES, TEXTS; NOTHING while none is picked): the controls a
    // tool uses. The shapes take a line thickness, texts a font size, every tool a stroke color, the closed shapes a
    // fill color; the menu bar sits with the arrows' controls (GUESS)
    public boolean showsThickness()
    {
        return this == ARROWS || this == RECTANGLES || this == CIRCLES;
    }

    public boolean showsFontSize()
    {
        return this == TEXTS;
    }

    public boolean showsStrokeColor()
    {
        // Stroke color is shown for ARROWS, RECTANGLES, CIRCLES and TEXTS, and for no other
        // constant.
        return showsThickness() || showsFontSize();
    }

    public boolean showsFillColor()
    {
        return this == RECTANGLES || this == CIRCLES;
    }

    public boolean showsMenu()
    {
        return this == ARROWS;
    }

    public static boolean isEnabled(FeatureFlags f)
    {
        return f.isEnabled();
    }

    public static boolean anyEnabled(FeatureFlags... flags)
    {
        for (FeatureFlags f : flags)
        {
            if (f.isEnabled())
                return true;
        }
        return false;
    }

    public static LicenseType getLicenseType()
    {
        return licenseType;
    }

    public static void setLicenseType(LicenseType type)
    {
        // The type is stored before activation, so any read of getLicenseType during activation
        // already sees the new type. type must not be null, because its name is taken.
        licenseType = type;
        LicenceFeatures.activate(ActivationStatus2.fromString(type.name(), false));
    }

    public static void apply(LicenseType type)
    {
        setLicenseType(type);
    }

    public static boolean isBasic()
    {
        // This is true for every license type, while isStandard and isAdvanced are always false.
        return true;
    }

    public static boolean isStandard()
    {
        return false;
    }

    public static boolean isAdvanced()
    {
        return false;
    }

    public static boolean isTraceEnabled()
    {
        // Trace, debug and timing all follow DebugMode's flag, and isOptimized is its inverse.
        return DebugMode.enabled;
    }

    public static boolean isDebug()
    {
        return DebugMode.enabled;
    }

    public static boolean isTimingEnabled()
    {
        return DebugMode.enabled;
    }

    public static boolean isStrictMode()
    {
        // Strict mode follows SafeMode's flag.
        return SafeMode.enabled;
    }

    public static boolean isOptimized()
    {
        return !DebugMode.enabled;
    }

    public static boolean isInverted()
    {
        return false;
    }
}

package unnamed;

import annotations.ParameterHint;

import geom.Color3d;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceFactory {

    // Caches Appearance objects and their attribute components by key, so that equal appearances are shared,
    // and picks the color for an element from its role, its name and any custom colors.

    // Key strings, stored encoded and decoded once when the class is loaded.
    private static final String[] STRINGS;
    static {
        String[] table = new String[106];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001d';
        int key = 114;
        boolean lastTable = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            key = 76;
            lastTable = true;
            pos = -1;
        }
        STRINGS = table;
    }

    // Default colors used by various shape elements.
    public static final Color whiteAwtColor = ColorPreset.COLOR_WHITE.getColor();
    public final static Color3d whiteColor = ColorPreset.COLOR_WHITE.getVector();
    public static final Color redAwtColor = ColorPreset.COLOR_RED.getColor();
    public final static Color3d redColor = ColorPreset.COLOR_RED.getVector();
    public static final Color greenAwtColor = ColorPreset.COLOR_GREEN.getColor();
    public final static Color3d greenColor = ColorPreset.COLOR_GREEN.getVector();
    public static final Color greenDarkAwtColor = ColorPreset.COLOR_DARK_GREEN.getColor();
    public final static Color3d greenDarkColor = ColorPreset.COLOR_DARK_GREEN.getVector();
    public static final Color blueAwtColor = ColorPreset.COLOR_BLUE.getColor();
    public final static Color3d blueColor = ColorPreset.COLOR_BLUE.getVector();
    public static final Color yellowAwtColor = ColorPreset.COLOR_YELLOW.getColor();
    public final static Color3d yellowColor = ColorPreset.COLOR_YELLOW.getVector();
    public static final Color grayAwtColor = ColorPreset.COLOR_LIGHT_GRAY.getColor();
    public final static Color3d grayColor = ColorPreset.COLOR_LIGHT_GRAY.getVector();
    public static final Color grayDarkAwtColor = ColorPreset.COLOR_DARK_GRAY.getColor();
    public final static Color3d grayDarkColor = ColorPreset.COLOR_DARK_GRAY.getVector();
    public static final Color blackAwtColor = ColorPreset.COLOR_BLACK.getColor();
    public final static Color3d blackColor = ColorPreset.COLOR_BLACK.getVector();

    // Default appearance. Stored here for convenience.
    public Appearance defaultAppearance;

    public final static Hashtable<TextAttribute,Object> tooltipStyle;
    static {
        tooltipStyle = new Hashtable<>();
        tooltipStyle.put(TextAttribute.FAMILY, STRINGS[1]);
        tooltipStyle.put(TextAttribute.FOREGROUND, Color.WHITE);
        tooltipStyle.put(TextAttribute.SIZE, 15f);
    }

    public static final int textureMode = TextureAttributes.REPLACE;
    public static final int cullNone = PolygonAttributes.CULL_NONE;

    // Common rendering alphas.
    public static final Composite mediumAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    public static final Composite lightAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
    public static final Composite faintAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

    public static final int largeSize = 12;
    public static final int mediumSize = 6;
    public static final int smallSize = 4;
    public static final int maxSize = 12;
    private static final boolean DEBUG = false;

    // Color of the selected vertex, and the color used when nothing else applies.
    public static Color selectedColor = whiteAwtColor;
    public static Color3d selectedColorV3d = whiteColor;
    public static Color3d fallbackColor = blueColor;

    // Shape size settings
    private static float defaultWidthXYZ = 1f;
    private static float widthX = 1f;
    private static float widthY = 1f;
    private static float widthZ = 1f;
    private static float minRadius = 1.0f;
    private static float midRadius = 1.0f;
    private static float maxRadius = 1.0f;

    // Render settings
    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1.0f;

    // Default shininess (0-128)
    private static float shininess = 64;

    public static float baseRadius = 1.0f;
    public static float hoverRadius = 2.0f;
    public static float selectRadius = hoverRadius + 3;

    // Custom colors by name, for selected and hovered elements.
    public static Map<String, Color3d> selectedColorsV3d = new HashMap<>();
    public static Map<String, Color3d> hoverColorsV3d = new HashMap<>();

    public static Appearance newAppearance() {
        Appearance a = new Appearance();
        return a;
    }

    // Convert float scale (0-1) color to integer scale (0-255), preferring a matching preset color.
    public static Color vectorToColor(Color3d color){
        ColorPreset[] colors = ColorPreset.values();
        for (ColorPreset col : colors){
            if (col.getVector().equals(color)){
                return col.getColor();
            }
        }
        int r = (int)(255f*color.x);
        int g = (int)(255f*color.y);
        int b = (int)(255f*color.z);
        return new Color(r,g,b);
    }
    public static Color3d colorToVector(Color color){
        float r = color.getRed()/255f;
        float g = color.getGreen()/255f;
        float b = color.getBlue()/255f;
        return new Color3d(r,g,b);
    }

    private LineAttributes defaultLAttributes = null;
    private Material defaultMaterial = null;
    private ColoringAttributes defaultColAttributes = null;
    private RenderingAttributes defaultRAttributes = null;
    private TextureAttributes defaultTAttributes = null;

    // Axis colors, set from the settings.
    private static Color3d axisColor[] = new Color3d[3];

    private Settings settings = new Settings();

    public static void loadSettings(App app){
        Settings s;
        if (app!=null){
            s = app.getSettings();
        } else {
            s = new Settings();
        }

        // Shininess
        if (s.contains(STRINGS[6])){
            shininess = (float)(double)s.get(STRINGS[74]);
        }

        // Color
        if (s.contains(STRINGS[11])) {
            selectedColorV3d = (Color3d) s.get(STRINGS[46]);
            selectedColor = vectorToColor(selectedColorV3d);
        }
        // Size
        if (s.contains(STRINGS[103])) {
            defaultWidthXYZ = (float)(double)s.get(STRINGS[4]);
            widthX = defaultWidthXYZ;
            widthY = defaultWidthXYZ;
            widthZ = defaultWidthXYZ;
        }
        if (s.contains(STRINGS[58])) {
            widthY = (float)(double)s.get(STRINGS[88]);
            widthX = widthY;
            widthZ = widthY;
        }
        if (s.contains(STRINGS[14])) {
            widthX = (float)(double)s.get(STRINGS[39]);
        }
        if (s.contains(STRINGS[28])) {
            widthZ = (float)(double)s.get(STRINGS[17]);
        }
        if (s.contains(STRINGS[42])) {
            minRadius = (float)(double)s.get(STRINGS[34]);
            maxRadius = minRadius;
            midRadius = minRadius;
        }
        if (s.contains(STRINGS[66])) {
            maxRadius = (float)(double)s.get(STRINGS[47]);
            midRadius = maxRadius;
        }
        if (s.contains(STRINGS[65])) {
            midRadius = (float)(double)s.get(STRINGS[78]);
        }
        if (!s.contains(STRINGS[66])) {
            maxRadius = 2f*midRadius;
        }

        // Render settings
        if (s.contains(STRINGS[76])) {
            alphaTestFunction = (int)s.get(STRINGS[5]);
        }
        if (s.contains(STRINGS[56])) {
            alphaTestValue = (float)(double)s.get(STRINGS[0]);
        }

        // Axis colors, falling back to red, green and blue
        axisColor[0] = (Color3d)s.get(STRINGS[38]);
        axisColor[1] = (Color3d)s.get(STRINGS[30]);
        axisColor[2] = (Color3d)s.get(STRINGS[27]);
        if (axisColor[0] == null) {
            axisColor[0] = new Color3d(Color.red);
        }
        if (axisColor[1] == null) {
            axisColor[1] = new Color3d(Color.green);
        }
        if (axisColor[2] == null) {
            axisColor[2] = new Color3d(Color.blue);
        }
    }

    public AppearanceFactory() {
        // LINE ATTRIBUTES - for shape outlines
        defaultLAttributes = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);
        defaultLAttributes.setLineAntialiasingEnable(true);
        defaultLAttributes.setCapability(1);

        // MATERIAL
        defaultMaterial = new Material();
        defaultMaterial.setCapability(0);
        defaultMaterial.setCapability(1);
        defaultMaterial.setLightingEnable(true);
        defaultMaterial.setShininess(shininess);

        // COLOR ATTRIBUTES
        defaultColAttributes = new ColoringAttributes();
        defaultColAttributes.setShadeModel(ColoringAttributes.NICEST);

        // RENDER ATTRIBUTES
        defaultRAttributes = new RenderingAttributes();
        defaultRAttributes.setCapability(3);
        defaultRAttributes.setCapability(11);
        defaultRAttributes.setCapability(1);
        defaultRAttributes.setCapability(13);
        defaultRAttributes.setCapability(10);
        defaultRAttributes.setAlphaTestFunction(alphaTestFunction);
        defaultRAttributes.setAlphaTestValue(alphaTestValue);

        defaultTAttributes = new TextureAttributes();
        defaultTAttributes.setTextureMode(textureMode);

        // POINT ATTRIBUTES
        PointAttributes defaultPAttributes = new PointAttributes();
        defaultPAttributes.setPointSize(20f);
        defaultPAttributes.setPointAntialiasingEnable(false);
        cachePointAttributes(defaultPAttributes, STRINGS[60]);

        putSelectedColor(redColor, STRINGS[49]);

        // LINES: patterned
        LineAttributes patterned_attr = new LineAttributes();
        patterned_attr.setLineAntialiasingEnable(true);
        patterned_attr.setLineWidth(2f);
        patterned_attr.setLinePattern(2);
        cacheLineAttributes(patterned_attr, STRINGS[20]);

        // LINES: solid
        LineAttributes default_line_attr = new LineAttributes();
        default_line_attr.setLineAntialiasingEnable(true);
        default_line_attr.setLineWidth(1.5f);
        cacheLineAttributes(default_line_attr, STRINGS[77]);
        cacheLineAttributes(default_line_attr, STRINGS[44]);
        cacheLineAttributes(default_line_attr, STRINGS[104]);

        // LINES: solid, thin
        LineAttributes basic_thin_solid_attr = new LineAttributes();
        basic_thin_solid_attr.setLineAntialiasingEnable(true);
        basic_thin_solid_attr.setLineWidth(1.0f);
        basic_thin_solid_attr.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(basic_thin_solid_attr, STRINGS[9]);
        cacheLineAttributes(basic_thin_solid_attr, STRINGS[89]);
        cacheLineAttributes(basic_thin_solid_attr, STRINGS[53]);
        cacheLineAttributes(basic_thin_solid_attr, STRINGS[29]);

        // LINES: solid, regular
        LineAttributes large_solid_attr = new LineAttributes();
        large_solid_attr.setLineAntialiasingEnable(true);
        large_solid_attr.setLineWidth(2f);
        large_solid_attr.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(large_solid_attr, STRINGS[63]);

        // LINES: patterned, regular
        LineAttributes basic_patterned_attr = new LineAttributes();
        basic_patterned_attr.setLineAntialiasingEnable(true);
        basic_patterned_attr.setLineWidth(2f);
        basic_patterned_attr.setLinePattern(2);
        cacheLineAttributes(basic_patterned_attr, STRINGS[24]);
        cacheLineAttributes(basic_patterned_attr, STRINGS[26]);

        // LINES: patterned, thin
        LineAttributes thin_patterned_attr = new LineAttributes();
        thin_patterned_attr.setLineAntialiasingEnable(true);
        thin_patterned_attr.setLineWidth(1f);
        thin_patterned_attr.setLinePattern(2);
        cacheLineAttributes(thin_patterned_attr, STRINGS[105]);
        cacheLineAttributes(thin_patterned_attr, STRINGS[83]);

        // THICK LINES
        LineAttributes basic_thick_solid_attr = new LineAttributes();
        basic_thick_solid_attr.setLineAntialiasingEnable(true);
        basic_thick_solid_attr.setLineWidth(3f);
        cacheLineAttributes(basic_thick_solid_attr, STRINGS[23]);
        cacheLineAttributes(basic_thick_solid_attr, STRINGS[12]);
        cacheLineAttributes(basic_thick_solid_attr, STRINGS[84]);
        cacheLineAttributes(basic_thick_solid_attr, STRINGS[13]);

        // BOLD LINES
        LineAttributes basic_bold_solid_attr = new LineAttributes();
        basic_bold_solid_attr.setLineAntialiasingEnable(true);
        basic_bold_solid_attr.setLineWidth(3f);
        cacheLineAttributes(basic_bold_solid_attr, STRINGS[54]);
        cacheLineAttributes(basic_bold_solid_attr, STRINGS[2]);
        cacheLineAttributes(basic_bold_solid_attr, STRINGS[31]);
        cacheLineAttributes(basic_bold_solid_attr, STRINGS[90]);

        // MEDIUM-THICK LINES
        LineAttributes widened_line_attr = new LineAttributes();
        widened_line_attr.setLineAntialiasingEnable(true);
        widened_line_attr.setLineWidth(2f);
        cacheLineAttributes(widened_line_attr, STRINGS[73]);

        // PAST THICK LINES
        LineAttributes thick_line_attr = new LineAttributes();
        thick_line_attr.setLineAntialiasingEnable(true);
        thick_line_attr.setLineWidth(6f);
        cacheLineAttributes(thick_line_attr, STRINGS[18]);

        // MEDIUM LINES
        LineAttributes medium_line_attr = new LineAttributes();
        medium_line_attr.setLineAntialiasingEnable(true);
        medium_line_attr.setLineWidth(2f);
        cacheLineAttributes(medium_line_attr, STRINGS[93]);
        cacheLineAttributes(medium_line_attr, STRINGS[32]);

        // POLYGONS
        PolygonAttributes pol_att = new PolygonAttributes();
        pol_att.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        pol_att.setCullFace(PolygonAttributes.CULL_NONE);
        pol_att.setBackFaceNormalFlip(true);
        cachePolygonAttributes(pol_att, STRINGS[91]);
        cachePolygonAttributes(pol_att, STRINGS[41]);
        cachePolygonAttributes(pol_att, STRINGS[99]);
        cachePolygonAttributes(pol_att, STRINGS[85]);
        cachePolygonAttributes(pol_att, STRINGS[48]);
        cachePolygonAttributes(pol_att, STRINGS[15]);
        cachePolygonAttributes(pol_att, STRINGS[21]);
        cachePolygonAttributes(pol_att, STRINGS[70]);

        // Polygons, back faces culled
        PolygonAttributes polf_att = new PolygonAttributes();
        polf_att.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polf_att.setCullFace(PolygonAttributes.CULL_BACK);
        cachePolygonAttributes(polf_att, STRINGS[96]);
        cachePolygonAttributes(polf_att, STRINGS[81]);
        cachePolygonAttributes(polf_att, STRINGS[79]);

        // Polygon Lines
        PolygonAttributes pollin_att = new PolygonAttributes();
        pollin_att.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        pollin_att.setCullFace(PolygonAttributes.CULL_NONE);
        cachePolygonAttributes(pollin_att, STRINGS[8]);

        // TRANSPARENCY
        TransparencyAttributes faint_tatt = new TransparencyAttributes();
        faint_tatt.setTransparencyMode(TransparencyAttributes.FASTEST);
        faint_tatt.setTransparency(.1f);
        cacheTransparencyAttributes(faint_tatt, STRINGS[50]);

        TransparencyAttributes    partial_tatt = new TransparencyAttributes();
        partial_tatt.setTransparencyMode(TransparencyAttributes.FASTEST);
        partial_tatt.setTransparency(.3f);
        cacheTransparencyAttributes(partial_tatt, STRINGS[67]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[86]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[94]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[69]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[22]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[92]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[95]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[102]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[85]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[48]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[15]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[52]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[97]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[72]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[98]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[40]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[80]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[43]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[33]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[16]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[62]);
        cacheTransparencyAttributes(partial_tatt, STRINGS[57]);

        TransparencyAttributes strong_tatt = new TransparencyAttributes();
        strong_tatt.setTransparencyMode(TransparencyAttributes.FASTEST);
        strong_tatt.setTransparency(.7f);
        cacheTransparencyAttributes(strong_tatt, STRINGS[55]);

        // Now the faintest: invisible (completely)
        TransparencyAttributes no_tatt = new TransparencyAttributes();
        no_tatt.setTransparencyMode(TransparencyAttributes.FASTEST);
        no_tatt.setTransparency(1f);
        cacheTransparencyAttributes(no_tatt, STRINGS[82]);
        cacheTransparencyAttributes(no_tatt, STRINGS[41]);
        cacheTransparencyAttributes(no_tatt, STRINGS[71]);
        cacheTransparencyAttributes(no_tatt, STRINGS[3]);

        // Default COLORS
        putNormalColor(whiteColor, STRINGS[50]);
        putNormalColor(whiteColor, STRINGS[25]);
        putNormalColor(whiteColor, STRINGS[45]);
        putNormalColor(axisColor[0], STRINGS[19]);
        putNormalColor(axisColor[1], STRINGS[59]);
        putNormalColor(axisColor[2], STRINGS[100]);
        putNormalColor(redColor, STRINGS[75]);
        putNormalColor(blueColor, STRINGS[87]);
        putNormalColor(greenColor, STRINGS[37]);
        putNormalColor(redColor, STRINGS[51]);
        putNormalColor(yellowColor, STRINGS[101]);
        putNormalColor(yellowColor, STRINGS[36]);
        putNormalColor(yellowColor, STRINGS[41]);

        putNormalColor(greenDarkColor, STRINGS[85]);
        putNormalColor(greenColor, STRINGS[48]);
        putNormalColor(redColor, STRINGS[15]);
        putNormalColor(whiteColor, STRINGS[61]);
        putNormalColor(redColor, STRINGS[68]);

        defaultAppearance = createAppearance(buildKey(ColorRole.UNSELECTED, STRINGS[10], "", false, "", yellowAwtColor, null, false));
    }

    private static void putSelectedColor(Color3d color, String key) {
        selectedColorsV3d.put(key, color);
    }

    public static void putHoverColor(Color3d color, String key) {
        hoverColorsV3d.put(key, color);
    }

    // Get the color for an appearance: the appearance's material first, then a custom color by name, then the given default.
    public static Color3d getHoverVector(ColorRole role, String name, Color defaultColor, Appearance appearance) {
        // If we have an appearance with a material, use its diffuse color
        if (appearance != null){
            Material material = appearance.getMaterial();
            if (material != null){
                Color3d hoverColor = new Color3d();
                material.getDiffuseColor(hoverColor);
                return hoverColor;
            }
        }

        // Otherwise use the custom color registered for this name
        Color3d hoverColor = null;
        if(hoverColorsV3d.containsKey(name)){
            hoverColor = hoverColorsV3d.get(name);
        }
        if (hoverColor != null){
            return hoverColor;
        }

        // Otherwise use the default color passed in
        return new Color3d(defaultColor.getRed()/255f, defaultColor.getGreen()/255f, defaultColor.getBlue()/255f);
    }
    public static Color3d getSelectedVector(ColorRole role, String name, Color defaultColor, Appearance appearance) {

        if (role == ColorRole.SELECTED_VERTEX){
            return selectedColorV3d;
        }

        // If we have an appearance with a material, use its diffuse color
        if (appearance != null){
            Material material = appearance.getMaterial();
            if (material != null){
                Color3d hoverColor = new Color3d();
                material.getDiffuseColor(hoverColor);
                return hoverColor;
            }
        }

        // Otherwise use the custom color registered for this name
        Color3d selectedColor = null;
        if(selectedColorsV3d.containsKey(name)){
            selectedColor = selectedColorsV3d.get(name);
        }
        if (selectedColor != null){
            return selectedColor;
        }

        // Otherwise use the default color passed in
        return new Color3d(defaultColor.getRed()/255f, defaultColor.getGreen()/255f, defaultColor.getBlue()/255f);
    }
    public static Color getSelectedColor(ColorRole role, String name, Color defaultColor, Appearance appearance) {
        if (role == ColorRole.SELECTED_VERTEX){
            return selectedColor;
        }

        if (appearance != null){
            Material material = appearance.getMaterial();
            if (material != null){
                Color3d materialColor = new Color3d();
                material.getDiffuseColor(materialColor);
                return vectorToColor(materialColor);
            }
        }

        Color3d customColor = null;
        if(selectedColorsV3d.containsKey(name)){
            customColor = selectedColorsV3d.get(name);
        }
        if (customColor != null){
            return vectorToColor(customColor);
        }

        // The default color is returned unchanged
        return defaultColor;
    }

    public static Map<String, Color3d> normalColorsV3d = new HashMap<>();
    private static void putNormalColor(Color3d color, String key) {
        normalColorsV3d.put(key, color);
    }

    public static Color vectorToAwtColor(Color3d color) {
        return new Color((int)(255f*color.x), (int)(255f*color.y), (int)(255f*color.z));
    }
    public static Color3d awtColorToVector(Color color) {
        float r = color.getRed()/255f;
        float g = color.getGreen()/255f;
        float b = color.getBlue()/255f;
        return new Color3d(r,g,b);
    }
    public static Color3d resolveVector(ColorRole anAppearance, boolean search, String name, Color defaultColor) {

        if (anAppearance == ColorRole.SELECTED_VERTEX){
            return selectedColorV3d;
        }

        // When colors are inverted, a selected element takes the painter's background color.
        boolean invert = Painter.invertColors && (anAppearance == ColorRole.SELECTED);
        if (invert){
            return colorToVector(Painter.backgroundColor);
        }

        // If this name has a registered color, choose it.
        Color3d newColor = null;
        if(normalColorsV3d.containsKey(name)){
            newColor = normalColorsV3d.get(name);
        }
        if (newColor != null){
            return newColor;
        }

        // If one is passed along in the function call, use it.
        if (defaultColor != null){
            return colorToVector(defaultColor);
        }

        // None registered and none provided: use the fallback.
        return fallbackColor;
    }

    private String buildKey(ColorRole anAppearance, String category, String name, boolean transparent, String annotation, Color defaultColor, View v, boolean search) {
        return Appearance2.buildKey(anAppearance, category, name, transparent, annotation, defaultColor, v, search, t, p, l, pp, materials);
    }

    private Appearance createAppearance(String key){
        return Appearance2.createAppearance(key, t, p, l, pp, materials, defaultLAttributes, defaultRAttributes, minRadius, midRadius, maxRadius, shininess);
    }

    public static Material createMaterial(int red, int green, int blue, float reflectiveness){
        Color3d color = new Color3d((float)red/255,(float)green/255,(float)blue/255);
        Material m = new Material();
        m.setCapability(0);
        m.setCapability(1);
        m.setLightingEnable(true);
        m.setShininess(reflectiveness);
        m.setDiffuseColor(color);
        m.setAmbientColor(new Color3d(0,0,0));
        m.setSpecularColor(new Color3d(.5f,.5f,.5f));
        return m;
    }

    // Attribute components cached by key, and the appearances built from them.
    private Map<String, TransparencyAttributes> t = new HashMap<>();
    private Map<String, PolygonAttributes> p = new HashMap<>();
    private Map<String, LineAttributes> l = new HashMap<>();
    private Map<String, PointAttributes> pp = new HashMap<>();
    private Map<String, Material> materials = new HashMap<>();
    private Map<String, Appearance> appearances = new HashMap<>();

    // Used for cloning
    private void cacheMaterial(Material who, String key){
        materials.put(key, (Material) who.cloneNodeComponent(true));
    }
    private void cachePointAttributes(PointAttributes who, String key){
        pp.put(key, (PointAttributes) who.cloneNodeComponent(true));
    }
    private void cacheLineAttributes(LineAttributes who, String key){
        l.put(key, (LineAttributes) who.cloneNodeComponent(true));
    }
    private void cacheTransparencyAttributes(TransparencyAttributes who, String key){
        t.put(key, (TransparencyAttributes) who.cloneNodeComponent(true));
    }
    private void cachePolygonAttributes(PolygonAttributes who, String key){
        p.put(key, (PolygonAttributes) who.cloneNodeComponent(true));
    }

    private void setAllTransparency(float transparency){
        for (Map.Entry<String, TransparencyAttributes> e : t.entrySet()){
            TransparencyAttributes v = e.getValue();
            if (v != null){
                v.setTransparency(transparency);
            }
        }
    }

    public Appearance getAppearance(ColorRole anAppearance, String category, String name, boolean transparent, String annotation, Color defaultColor, View v, boolean search) {
        if (v==null){
            Log.logger.debug(STRINGS[64]);
            return emptyAppearance();
        }

        String key = buildKey(anAppearance, category, name, transparent, annotation, defaultColor, v, search);

        Appearance appearance = appearances.get(key);
        if (appearance==null){
            appearance = createAppearance(key);
            appearances.put(key, appearance);
            if (appearances.size()%10==0){
                Log.logger.debug(STRINGS[35] + appearances.size());
            }
        }

        return appearance;
    }

    // An empty appearance
    public static Appearance emptyAppearance() {
        Appearance e = newAppearance();
        return e;
    }

    // Get an appropriate appearance made of shared parameters
    public Appearance appearanceForShape(@ParameterHint ShapeInfo shape) {

        ColorRole anAppearance = ColorRole.UNSELECTED;
        if (shape.selected) {
            anAppearance = ColorRole.SELECTED;
        } else if (shape.hovered) {
            anAppearance = ColorRole.HOVERED;
        }

        Appearance a_label = getAppearance(anAppearance, shape.category, shape.name, shape.transparent, null, shape.defaultColor, shape.view, shape.search);

        // Items with an opacity get their own transparent appearance,
        // except when selected or hovered, which stay opaque.
        if (!STRINGS[7].equals(shape.name) && !shape.selected && !shape.hovered && shape.opacity!=-1) {
            Appearance appearanceClone = (Appearance)a_label.cloneNodeComponent(true);
            TransparencyAttributes t = new TransparencyAttributes();
            t.setTransparencyMode(TransparencyAttributes.FASTEST);
            t.setTransparency(shape.opacity);
            appearanceClone.setTransparencyAttributes(t);
            a_label = appearanceClone;
        }

        // Draw as wireframe while the current app reports a graph element being interpreted.
        if (App.currentApp()!=null && App.currentApp().isGraphElementBeingInterpreted()){
            Appearance appearanceClone = (Appearance)a_label.cloneNodeComponent(true);
            PolygonAttributes x = new PolygonAttributes();
            x.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            appearanceClone.setPolygonAttributes(x);
            a_label = appearanceClone;
        }

        return a_label;
    }

    public Appearance appearanceForState(
            String category,
            ColorRole current_appearance,
            boolean search,
            float opacity,
            String name,
            String annotation,
            Color defaultColor,
            View v,
            boolean step_is_highlighted){
        Appearance token_appearance = getAppearance(current_appearance, category, name, search, null, defaultColor, v, step_is_highlighted);

        // Items with an opacity get their own transparent appearance,
        // except when selected or hovered, which stay opaque.
        if (!STRINGS[40].equals(name) && current_appearance != ColorRole.SELECTED && current_appearance != ColorRole.HOVERED && opacity != -1){
            Appearance		    token_appearance_clone = (Appearance)token_appearance.cloneNodeComponent(true);
            TransparencyAttributes t = new TransparencyAttributes();
            t.setTransparencyMode(TransparencyAttributes.FASTEST);
            t.setTransparency(opacity);
            token_appearance_clone.setTransparencyAttributes(t);
            token_appearance = token_appearance_clone;
        }

        // Draw as wireframe while the current app reports a graph element being interpreted.
        if (App.currentApp()!=null && App.currentApp().isGraphElementBeingInterpreted()){
            Appearance tokenAppearanceClone = (Appearance)token_appearance.cloneNodeComponent(true);
            PolygonAttributes  x = new PolygonAttributes();
            x.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            tokenAppearanceClone.setPolygonAttributes(x);
            token_appearance = tokenAppearanceClone;
        }

        return token_appearance;
    }
}

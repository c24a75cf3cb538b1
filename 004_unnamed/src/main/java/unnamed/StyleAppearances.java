package unnamed;

import annotations.NotNull;
import geometry.RgbColor;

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

public class StyleAppearances {
    public static final java.awt.Color whiteColor;
    public static final RgbColor whiteVector;

    public static final java.awt.Color redColor;
    public static final RgbColor redVector;

    public static final java.awt.Color greenColor;
    public static final RgbColor greenVector;

    public static final java.awt.Color darkGreenColor;
    public static final RgbColor darkGreenVector;

    public static final java.awt.Color blueColor;
    public static final RgbColor blueVector;

    public static final java.awt.Color yellowColor;
    public static final RgbColor yellowVector;

    public static final java.awt.Color lightGrayColor;
    public static final RgbColor lightGrayVector;

    public static final java.awt.Color darkGrayColor;
    public static final RgbColor darkGrayVector;

    public static final java.awt.Color blackColor;
    public static final RgbColor blackVector;

    public Appearance baseAppearance;

    public static java.awt.Color selectedColor;
    public static RgbColor selectedVector;
    public static RgbColor defaultVector;

    private static float uniformScale;
    private static float scaleY;
    private static float scaleZ;
    private static float scaleW;

    private static float thickness;
    private static float lineWidth;
    private static float wideLineWidth;

    private static int alphaTestFunction;
    private static float alphaTestValue;
    private static float shininess;

    public static float defaultScale;
    public static float defaultRadius;


    public static Map<String, RgbColor> fillVectorByKey;
    public static Map<String, RgbColor> strokeVectorByKey;



    private static RgbColor defaultRedVector;
    private static RgbColor defaultGreenVector;
    private static RgbColor defaultBlueVector;

    private PropertyBag propertyMap = new PropertyBag();
    private java.util.Map<String, TransparencyAttributes> transparencyAttributesByKey = new HashMap<>();
    private java.util.Map<String, PolygonAttributes> polygonAttributesByKey = new HashMap<>();
    private java.util.Map<String, LineAttributes> lineAttributesByKey = new HashMap<>();

    public static Appearance createAppearance() {
        return new Appearance();
    }

    private void putMaterial(Material material, String key) {
        materialByKey.put(key, (Material) material.cloneNodeComponent(true));
    }




    private static void putFillVector(RgbColor red, String string) {
        fillVectorByKey.put(string, red);
    }

    public static void putStrokeVector(RgbColor green, String string) {
        strokeVectorByKey.put(string, green);
    }

    public static RgbColor resolveStrokeVector(HandleState state, String renderType, java.awt.Color strokeColor, Appearance appearance) {
        if (appearance != null) {
            Material material = appearance.getMaterial();

            if (material != null) {
                RgbColor color = new RgbColor();
                material.getDiffuseColor(color);

                return color;
            }
        }

        RgbColor stored = null;

        if (strokeVectorByKey.containsKey(renderType)) {
            stored = strokeVectorByKey.get(renderType);
        }

        if (stored != null) {
            return stored;
        }

        return new RgbColor((float) strokeColor.getRed() / 255, (float) strokeColor.getGreen() / 255, (float) strokeColor.getBlue() / 255);
    }

    public static RgbColor resolveFillVector(HandleState state, String renderType, java.awt.Color fillColor, Appearance appearance) {
        if (state == HandleState.SELECTED_VERTEX) {
            return selectedVector;
        }

        if (appearance != null) {
            Material material = appearance.getMaterial();

            if (material != null) {
                RgbColor color = new RgbColor();
                material.getDiffuseColor(color);

                return color;
            }
        }

        RgbColor stored = null;

        if (fillVectorByKey.containsKey(renderType)) {
            stored = fillVectorByKey.get(renderType);
        }

        if (stored != null) {
            return stored;
        }

        return new RgbColor((float) fillColor.getRed() / 255, (float) fillColor.getGreen() / 255, (float) fillColor.getBlue() / 255);
    }

    public static java.awt.Color resolveFillColor(HandleState state, String renderType, java.awt.Color fillColor, Appearance appearance) {
        if (state == HandleState.SELECTED_VERTEX) {
            return selectedColor;
        }

        if (appearance != null) {
            Material material = appearance.getMaterial();

            if (material != null) {
                RgbColor color = new RgbColor();
                material.getDiffuseColor(color);

                return vectorToPresetColor(color);
            }
        }

        RgbColor stored = null;

        if (fillVectorByKey.containsKey(renderType)) {
            stored = fillVectorByKey.get(renderType);
        }

        if (stored != null) {
            return vectorToPresetColor(stored);
        }

        return fillColor;
    }

    private static void putLabelVector(RgbColor lightRedVector, String string) {
        labelVectorByKey.put(string, lightRedVector);
    }

    public static java.awt.Color vectorToColor(RgbColor vector) {
        return new java.awt.Color((int) (255 * vector.x), (int) (255 * vector.y), (int) (255 * vector.z));
    }

    public static Color vectorToPresetColor(RgbColor vector) {
        String containsActiveConstants = ShapePainter.getMode();

        for (PresetColor presetColor : PresetColor.values()) {
            if (presetColor.getVector().equals(vector)) {
                return presetColor.getColor();
            }
        }

        int r = (int) (255 * vector.x);
        int g = (int) (255 * vector.y);
        int b = (int) (255 * vector.z);

        return new java.awt.Color(r, g, b);
    }

    public static RgbColor colorToVector(java.awt.Color color) {
        return new RgbColor((float) color.getRed() / 255, (float) color.getGreen() / 255, (float) color.getBlue() / 255);
    }

    public static RgbColor colorToVectorValue(java.awt.Color color) {
        return new RgbColor((float) color.getRed() / 255, (float) color.getGreen() / 255, (float) color.getBlue() / 255);
    }

    public static void loadSettings(AppContext4 appContext) {
        PropertyBag properties = appContext == null ? new PropertyBag() : appContext.getProperties();

        if (properties.containsKey(stringTable[54])) {
            shininess = (float) ((Double) properties.get(stringTable[0])).doubleValue();
        }

        if (properties.containsKey(stringTable[93])) {
            selectedVector = (RgbColor) properties.get(stringTable[26]);
            selectedColor = vectorToPresetColor(selectedVector);
        }

        if (properties.containsKey(stringTable[81])) {
            thickness = (float) ((Double) properties.get(stringTable[31])).doubleValue();
            wideLineWidth = thickness;
            lineWidth = thickness;
        }

        if (properties.containsKey(stringTable[34])) {
            wideLineWidth = (float) ((Double) properties.get(stringTable[15])).doubleValue();
            lineWidth = wideLineWidth;
        }

        if (properties.containsKey(stringTable[8])) {
            lineWidth = (float) ((Double) properties.get(stringTable[13])).doubleValue();
        }

        wideLineWidth = lineWidth * 2;

        if (properties.containsKey(stringTable[84])) {
            uniformScale = (float) ((Double) properties.get(stringTable[87])).doubleValue();
            scaleZ = uniformScale;
            scaleY = uniformScale;
            scaleW = uniformScale;
        }

        if (properties.containsKey(stringTable[36])) {
            scaleZ = (float) ((Double) properties.get(stringTable[70])).doubleValue();
            scaleY = scaleZ;
            scaleW = scaleZ;
        }

        if (properties.containsKey(stringTable[23])) {
            scaleY = (float) ((Double) properties.get(stringTable[66])).doubleValue();
        }

        if (properties.containsKey(stringTable[41])) {
            scaleW = (float) ((Double) properties.get(stringTable[58])).doubleValue();
        }

        if (properties.containsKey(stringTable[82])) {
            alphaTestFunction = (Integer) properties.get(stringTable[32]);
        }

        if (properties.containsKey(stringTable[4])) {
            alphaTestValue = (float) ((Double) properties.get(stringTable[56])).doubleValue();
        }

        defaultRedVector = (RgbColor) properties.get(stringTable[85]);
        defaultGreenVector = (RgbColor) properties.get(stringTable[29]);
        defaultBlueVector = (RgbColor) properties.get(stringTable[103]);

        if (defaultRedVector == null) {
            defaultRedVector = new RgbColor(java.awt.Color.red);
        }

        if (defaultGreenVector == null) {
            defaultGreenVector = new RgbColor(java.awt.Color.green);
        }

        if (defaultBlueVector == null) {
            defaultBlueVector = new RgbColor(java.awt.Color.blue);
        }
    }

    private LineAttributes lineAttributes = null;
    private Material material = null;

    private ColoringAttributes coloringAttributes = null;

    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    private java.util.Map<String, PointAttributes> pointAttributesByKey = new HashMap<>();
    private java.util.Map<String, Material> materialByKey = new HashMap<>();

    private java.util.Map<String, Appearance> appearanceCache = new HashMap<>();

    public StyleAppearances() {
        lineAttributes = new LineAttributes(1, LineAttributes.PATTERN_SOLID, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);

        material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shininess);

        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);

        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);

        String containsActiveTypes = ShapePainter.getMode();

        renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);

        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(DEFAULT_TEXTURE_MODE);

        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20);
        pointAttributes.setPointAntialiasingEnable(false);
        putPointAttributes(pointAttributes, stringTable[17]);
        putFillVector(redVector, stringTable[69]);

        LineAttributes defaultEdge = new LineAttributes();
        defaultEdge.setLineAntialiasingEnable(true);
        defaultEdge.setLineWidth(2);
        defaultEdge.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(defaultEdge, stringTable[28]);

        LineAttributes fieldEdge = new LineAttributes();
        fieldEdge.setLineAntialiasingEnable(true);
        fieldEdge.setLineWidth(1.5f);
        putLineAttributes(fieldEdge, stringTable[60]);
        putLineAttributes(fieldEdge, stringTable[83]);
        putLineAttributes(fieldEdge, stringTable[63]);

        LineAttributes unselectedEdge = new LineAttributes();
        unselectedEdge.setLineAntialiasingEnable(true);
        unselectedEdge.setLineWidth(1);
        unselectedEdge.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(unselectedEdge, stringTable[51]);
        putLineAttributes(unselectedEdge, stringTable[39]);
        putLineAttributes(unselectedEdge, stringTable[20]);
        putLineAttributes(unselectedEdge, stringTable[98]);

        LineAttributes selectedEdge = new LineAttributes();
        selectedEdge.setLineAntialiasingEnable(true);
        selectedEdge.setLineWidth(2);
        selectedEdge.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(selectedEdge, stringTable[3]);

        LineAttributes hoveredEdge = new LineAttributes();
        hoveredEdge.setLineAntialiasingEnable(true);
        hoveredEdge.setLineWidth(2);
        hoveredEdge.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(hoveredEdge, stringTable[38]);
        putLineAttributes(hoveredEdge, stringTable[74]);

        LineAttributes phantomEdge = new LineAttributes();
        phantomEdge.setLineAntialiasingEnable(true);
        phantomEdge.setLineWidth(1);
        phantomEdge.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(phantomEdge, stringTable[42]);
        putLineAttributes(phantomEdge, stringTable[67]);

        LineAttributes analysisHighlight = new LineAttributes();
        analysisHighlight.setLineAntialiasingEnable(true);
        analysisHighlight.setLineWidth(3);
        putLineAttributes(analysisHighlight, stringTable[89]);
        putLineAttributes(analysisHighlight, stringTable[99]);
        putLineAttributes(analysisHighlight, stringTable[27]);
        putLineAttributes(analysisHighlight, stringTable[88]);

        LineAttributes measurementHighlight = new LineAttributes();
        measurementHighlight.setLineAntialiasingEnable(true);
        measurementHighlight.setLineWidth(3);
        putLineAttributes(measurementHighlight, stringTable[52]);
        putLineAttributes(measurementHighlight, stringTable[24]);
        putLineAttributes(measurementHighlight, stringTable[33]);
        putLineAttributes(measurementHighlight, stringTable[75]);

        LineAttributes whiteEdge = new LineAttributes();
        whiteEdge.setLineAntialiasingEnable(true);
        whiteEdge.setLineWidth(2);
        putLineAttributes(whiteEdge, stringTable[5]);

        LineAttributes boldEdge = new LineAttributes();
        boldEdge.setLineAntialiasingEnable(true);
        boldEdge.setLineWidth(6);
        putLineAttributes(boldEdge, stringTable[16]);

        LineAttributes transformHandleLine = new LineAttributes();
        transformHandleLine.setLineAntialiasingEnable(true);
        transformHandleLine.setLineWidth(2);
        putLineAttributes(transformHandleLine, stringTable[1]);
        putLineAttributes(transformHandleLine, stringTable[25]);

        PolygonAttributes filledPolygon = new PolygonAttributes();
        filledPolygon.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        filledPolygon.setCullFace(PolygonAttributes.CULL_NONE);
        filledPolygon.setBackFaceNormalFlip(true);
        putPolygonAttributes(filledPolygon, stringTable[61]);
        putPolygonAttributes(filledPolygon, stringTable[68]);
        putPolygonAttributes(filledPolygon, stringTable[105]);
        putPolygonAttributes(filledPolygon, stringTable[2]);
        putPolygonAttributes(filledPolygon, stringTable[86]);
        putPolygonAttributes(filledPolygon, stringTable[59]);
        putPolygonAttributes(filledPolygon, stringTable[97]);
        putPolygonAttributes(filledPolygon, stringTable[100]);

        PolygonAttributes filledPolygonBackCull = new PolygonAttributes();
        filledPolygonBackCull.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        filledPolygonBackCull.setCullFace(PolygonAttributes.CULL_BACK);
        putPolygonAttributes(filledPolygonBackCull, stringTable[62]);
        putPolygonAttributes(filledPolygonBackCull, stringTable[40]);
        putPolygonAttributes(filledPolygonBackCull, stringTable[43]);

        PolygonAttributes wireframePolygon = new PolygonAttributes();
        wireframePolygon.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        wireframePolygon.setCullFace(PolygonAttributes.CULL_NONE);
        putPolygonAttributes(wireframePolygon, stringTable[48]);

        TransparencyAttributes subtleTransparency = new TransparencyAttributes();
        subtleTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        subtleTransparency.setTransparency(0.1f);
        putTransparencyAttributes(subtleTransparency, stringTable[55]);

        TransparencyAttributes lightTransparency = new TransparencyAttributes();
        lightTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        lightTransparency.setTransparency(0.3f);
        putTransparencyAttributes(lightTransparency, stringTable[14]);

        putTransparencyAttributes(lightTransparency, stringTable[65]);
        putTransparencyAttributes(lightTransparency, stringTable[71]);
        putTransparencyAttributes(lightTransparency, stringTable[21]);
        putTransparencyAttributes(lightTransparency, stringTable[57]);
        putTransparencyAttributes(lightTransparency, stringTable[6]);
        putTransparencyAttributes(lightTransparency, stringTable[12]);
        putTransparencyAttributes(lightTransparency, stringTable[49]);
        putTransparencyAttributes(lightTransparency, stringTable[2]);
        putTransparencyAttributes(lightTransparency, stringTable[86]);
        putTransparencyAttributes(lightTransparency, stringTable[59]);
        putTransparencyAttributes(lightTransparency, stringTable[78]);
        putTransparencyAttributes(lightTransparency, stringTable[35]);
        putTransparencyAttributes(lightTransparency, stringTable[10]);
        putTransparencyAttributes(lightTransparency, stringTable[22]);
        putTransparencyAttributes(lightTransparency, stringTable[44]);
        putTransparencyAttributes(lightTransparency, stringTable[96]);
        putTransparencyAttributes(lightTransparency, stringTable[18]);
        putTransparencyAttributes(lightTransparency, stringTable[101]);
        putTransparencyAttributes(lightTransparency, stringTable[76]);
        putTransparencyAttributes(lightTransparency, stringTable[53]);
        putTransparencyAttributes(lightTransparency, stringTable[45]);

        TransparencyAttributes mediumTransparency = new TransparencyAttributes();
        mediumTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        mediumTransparency.setTransparency(0.7f);
        putTransparencyAttributes(mediumTransparency, stringTable[19]);

        TransparencyAttributes noModeTransparency = new TransparencyAttributes();
        noModeTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        noModeTransparency.setTransparency(1);
        putTransparencyAttributes(noModeTransparency, stringTable[80]);
        putTransparencyAttributes(noModeTransparency, stringTable[68]);
        putTransparencyAttributes(noModeTransparency, stringTable[72]);
        putTransparencyAttributes(noModeTransparency, stringTable[47]);

        putLabelVector(whiteVector, stringTable[55]);
        putLabelVector(whiteVector, stringTable[37]);
        putLabelVector(whiteVector, stringTable[90]);
        putLabelVector(defaultRedVector, stringTable[64]);
        putLabelVector(defaultGreenVector, stringTable[30]);
        putLabelVector(defaultBlueVector, stringTable[92]);
        putLabelVector(redVector, stringTable[79]);
        putLabelVector(blueVector, stringTable[9]);
        putLabelVector(greenVector, stringTable[102]);
        putLabelVector(redVector, stringTable[50]);
        putLabelVector(yellowVector, stringTable[94]);
        putLabelVector(yellowVector, stringTable[77]);
        putLabelVector(yellowVector, stringTable[68]);
        putLabelVector(darkGreenVector, stringTable[2]);
        putLabelVector(greenVector, stringTable[86]);
        putLabelVector(redVector, stringTable[59]);
        putLabelVector(whiteVector, stringTable[73]);
        putLabelVector(redVector, stringTable[104]);

        baseAppearance = buildAppearance(buildAppearanceKey(HandleState.UNSELECTED, stringTable[46], "", false, "", yellowColor, null, false));

        if (containsActiveTypes != null) {
            Guard2.check(new Guard2[5]);
        }
    }

    private void putPointAttributes(PointAttributes pointAttributes, String string) {
        pointAttributesByKey.put(string, (PointAttributes) pointAttributes.cloneNodeComponent(true));
    }

    private void putLineAttributes(LineAttributes lineAttributes, String string) {
        lineAttributesByKey.put(string, (LineAttributes) lineAttributes.cloneNodeComponent(true));
    }

    private void putTransparencyAttributes(TransparencyAttributes lightTransparency, String string) {
        transparencyAttributesByKey.put(string, (TransparencyAttributes) lightTransparency.cloneNodeComponent(true));
    }

    private void putPolygonAttributes(PolygonAttributes wireframePolygon, String string) {
        polygonAttributesByKey.put(string, (PolygonAttributes) wireframePolygon.cloneNodeComponent(true));
    }

    private void setAllTransparency(float transparency) {
        String containsCoordinateSystems = ShapePainter.getMode();

        for (java.util.Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByKey.entrySet()) {
            TransparencyAttributes transparencyAttributes = entry.getValue();

            if (transparencyAttributes == null) {
                continue;
            }

            transparencyAttributes.setTransparency(transparency);
        }
    }

    public static RgbColor getLabelVectorOrDefault(HandleState state, boolean isFieldColor, String string, java.awt.Color fallbackColor) {
        if (state == HandleState.SELECTED_VERTEX) {
            return selectedVector;
        }

        boolean isRotating = GraphicsSettings.rotateModel;

        if (isRotating && state == HandleState.SELECTED) {
            return colorToVector(GraphicsSettings.crosshairColor);
        }

        RgbColor stored = null;

        if (labelVectorByKey.containsKey(string)) {
            stored = labelVectorByKey.get(string);
        }

        if (stored != null) {
            return stored;
        }

        if (fallbackColor != null) {
            return colorToVector(fallbackColor);
        }

        return defaultVector;
    }

    private String buildAppearanceKey(HandleState state, String renderType, String primitiveKey, boolean ignoreFillColor, String material, java.awt.Color fillColor, AppearanceProvider options, boolean whiteFillColor) {
        return StyleAppearanceBuilder.buildKey(state, renderType, primitiveKey, ignoreFillColor, material, fillColor, options, whiteFillColor, transparencyAttributesByKey, polygonAttributesByKey, lineAttributesByKey, pointAttributesByKey, materialByKey);
    }

    private Appearance buildAppearance(String appearanceKey) {
        return StyleAppearanceBuilder.build(appearanceKey, transparencyAttributesByKey, polygonAttributesByKey, lineAttributesByKey, pointAttributesByKey, materialByKey, lineAttributes, renderingAttributes, thickness, lineWidth, wideLineWidth, shininess);
    }

    public static Material createMaterial(int red, int green, int blue, float shininess) {
        float r = (float) red / 255;
        float g = (float) green / 255;
        float b = (float) blue / 255;

        RgbColor color = new RgbColor(r, g, b);
        Material material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        material.setDiffuseColor(color);
        material.setAmbientColor(new RgbColor(0, 0, 0));
        material.setSpecularColor(new RgbColor(0.5f, 0.5f, 0.5f));

        return material;
    }

    // the outline through the points, one line per edge (LineRenderer's line for each), closed back to the first point when asked
    public static void drawAll(org.jogamp.java3d.BranchGroup group, java.util.List<? extends org.jogamp.vecmath.Point3f> points, java.awt.Color color, String renderType, boolean closed, boolean pickable, float width, boolean antialiased, AppearanceProvider options, boolean highlighted, boolean thick, boolean overlay, String key) {
        if (group == null || points == null || points.size() < 2) {
            return;
        }
        int edges = closed ? points.size() : points.size() - 1;
        for (int i = 0; i < edges; i++) {
            org.jogamp.java3d.Shape3D line = LineRenderer.createLine(points.get(i), points.get((i + 1) % points.size()), color, renderType, pickable, width, antialiased, options, highlighted, thick, overlay, key);
            if (line != null) {
                group.addChild(line);
            }
        }
    }

    public Appearance getOrCreateAppearance(HandleState state, String renderType, String documentKey, boolean primitiveColor, String material, java.awt.Color appearanceColor, AppearanceProvider options, boolean whiteFillColor) {
        if (options == null) {
            Log.logger.debug(stringTable[7]);

            return createDefaultAppearance();
        }

        String key = buildAppearanceKey(state, renderType, documentKey, primitiveColor, material, appearanceColor, options, whiteFillColor);
        Appearance appearance = appearanceCache.get(key);

        if (appearance == null) {
            appearance = buildAppearance(key);

            appearanceCache.put(key, appearance);

            if (appearanceCache.size() % 10 == 0) {
                Log.logger.debug(stringTable[95] + appearanceCache.size());
            }
        }

        return appearance;
    }

    public static Appearance createDefaultAppearance() {
        return createAppearance();
    }

    public Appearance getNodeAppearance(@NotNull NodeRenderRequest request) {
        String possibleContains = ShapePainter.getMode();

        HandleState state = HandleState.UNSELECTED;

        if (request.selected) {
            state = HandleState.SELECTED;

            if (possibleContains != null && request.hovered) {
                state = HandleState.HOVERED;
            }
        } else if (request.hovered) {
            state = HandleState.HOVERED;
        }

        Appearance appearance = getOrCreateAppearance(state, request.renderType, request.documentKey, request.primitiveColor, null, request.color, request.options, request.whiteFillColor);

        if (!stringTable[44].equals(request.documentKey) && !request.selected && !request.hovered && request.transparency != -1) {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);

            TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
            transparencyAttributes.setTransparency(request.transparency);

            cloned.setTransparencyAttributes(transparencyAttributes);

            appearance = cloned;
        }

        if (AppContext4.getInstance() != null && AppContext4.getInstance().isWireframe()) {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);

            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);

            cloned.setPolygonAttributes(polygonAttributes);

            appearance = cloned;
        }

        return appearance;
    }

    public Appearance getEdgeAppearance(String renderType, HandleState state, boolean whiteFillColor, float transparency, String documentKey, String material, java.awt.Color appearanceColor, AppearanceProvider options, boolean primitiveColor) {
        Appearance appearance = getOrCreateAppearance(state, renderType, documentKey, whiteFillColor, null, appearanceColor, options, primitiveColor);

        if (!stringTable[11].equals(documentKey) && state != HandleState.SELECTED && state != HandleState.HOVERED && transparency != -1) {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);

            TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
            transparencyAttributes.setTransparency(transparency);

            cloned.setTransparencyAttributes(transparencyAttributes);

            appearance = cloned;
        }

        if (AppContext4.getInstance() != null && AppContext4.getInstance().isWireframe()) {
            Appearance cloned = (Appearance) appearance.cloneNodeComponent(true);

            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);

            cloned.setPolygonAttributes(polygonAttributes);

            appearance = cloned;
        }

        return appearance;
    }

    public static final Hashtable<TextAttribute, Object> fontAttributes;
    public static final int DEFAULT_TEXTURE_MODE = 5;
    public static final int UNUSED_ZERO = 0;
    public static final Composite composite50;
    public static final Composite composite20;
    public static final Composite composite10;
    public static final Composite VERTEX;
    public static final Composite SELECTED_VERTEX;
    public static final RgbColor PRIMARY_PEN;
    public static final RgbColor SECONDARY_PEN;
    public static final RgbColor TERTIARY_PEN;
    public static final Color PRIMARY_COLOR;
    public static final Color SECONDARY_COLOR;
    public static final Color TERTIARY_COLOR;
    public static final Color LABEL_TEXT_STYLE;
    public static final Color LABEL_BOX_STYLE;
    public static final Color LINE_STYLE;
    public static final int PRIMARY_SIZE = 12;
    public static final int SECONDARY_SIZE = 6;
    public static final int TERTIARY_SIZE = 4;
    public static final int QUATERNARY_SIZE = 12;
    private static final boolean DEBUG = false;
    public static float defaultSize;
    public static Map<String, RgbColor> labelVectorByKey;
    private static final String[] stringTable;

    static {
        String[] strings = new String[106];
        int count = 0;
        // the string table is stored encoded in two blocks; each entry is prefixed by its length
        String encoded = "";
        int encodedLength = "".length();
        char entryLength = '\u001f';
        int key = 23;
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + entryLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 87;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();

            if ((position += entryLength) < encodedLength) {
                entryLength = encoded.charAt(position);
                continue;
            }

            if (key == 33) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            entryLength = '\u000b';
            key = 33;
            position = -1;
        }

        stringTable = strings;
        whiteColor = PresetColor.COLOR_WHITE.getColor();
        whiteVector = PresetColor.COLOR_WHITE.getVector();
        redColor = PresetColor.COLOR_RED.getColor();
        redVector = PresetColor.COLOR_RED.getVector();
        greenColor = PresetColor.COLOR_GREEN.getColor();
        greenVector = PresetColor.COLOR_GREEN.getVector();
        darkGreenColor = PresetColor.COLOR_DARK_GREEN.getColor();
        darkGreenVector = PresetColor.COLOR_DARK_GREEN.getVector();
        blueColor = PresetColor.COLOR_BLUE.getColor();
        blueVector = PresetColor.COLOR_BLUE.getVector();
        yellowColor = PresetColor.COLOR_YELLOW.getColor();
        yellowVector = PresetColor.COLOR_YELLOW.getVector();
        lightGrayColor = PresetColor.COLOR_LIGHT_GRAY.getColor();
        lightGrayVector = PresetColor.COLOR_LIGHT_GRAY.getVector();
        darkGrayColor = PresetColor.COLOR_DARK_GRAY.getColor();
        darkGrayVector = PresetColor.COLOR_DARK_GRAY.getVector();
        blackColor = PresetColor.COLOR_BLACK.getColor();
        blackVector = PresetColor.COLOR_BLACK.getVector();
        fontAttributes = new Hashtable<TextAttribute, Object>();
        StyleAppearances.fontAttributes.put(TextAttribute.FAMILY, stringTable[91]);
        StyleAppearances.fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        StyleAppearances.fontAttributes.put(TextAttribute.SIZE, new Float(15.0f));
        composite50 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        composite20 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
        composite10 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
        // vertex markers as the other handles: a plain one half opaque, the selected one faint and twice as large
        VERTEX = composite50;
        SELECTED_VERTEX = composite20;
        PRIMARY_PEN = whiteVector;
        SECONDARY_PEN = redVector;
        TERTIARY_PEN = yellowVector;
        PRIMARY_COLOR = whiteColor;
        SECONDARY_COLOR = redColor;
        TERTIARY_COLOR = yellowColor;
        LABEL_TEXT_STYLE = blackColor;
        LABEL_BOX_STYLE = whiteColor;
        LINE_STYLE = whiteColor;
        StyleAppearances.selectedColor = StyleAppearances.whiteColor;
        StyleAppearances.selectedVector = StyleAppearances.whiteVector;
        StyleAppearances.defaultVector = StyleAppearances.blueVector;
        StyleAppearances.uniformScale = 1.0f;
        StyleAppearances.scaleY = 1.0f;
        StyleAppearances.scaleZ = 1.0f;
        StyleAppearances.scaleW = 1.0f;
        StyleAppearances.thickness = 1.0f;
        StyleAppearances.lineWidth = 1.0f;
        StyleAppearances.wideLineWidth = 1.0f;
        StyleAppearances.alphaTestFunction = 2;
        StyleAppearances.alphaTestValue = 1.0f;
        StyleAppearances.shininess = 64.0f;
        StyleAppearances.defaultScale = 1.0f;
        defaultSize = 2.0f;
        StyleAppearances.defaultRadius = 5.0f;
        fillVectorByKey = new HashMap<String, RgbColor>();
        strokeVectorByKey = new HashMap<String, RgbColor>();
        labelVectorByKey = new HashMap<String, RgbColor>();
    }
}

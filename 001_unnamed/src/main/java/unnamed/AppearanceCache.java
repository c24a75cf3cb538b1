package unnamed;

import annotations2.ParamMemberTarget;
import geometry2.Rgb;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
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

public class AppearanceCache {
	private static final String[] stringTable;

	// Decodes the packed string table
	static {
		int stringIndex = 0;
		String[] strings = new String[106];
		String packed = "";
		int packedLen = packed.length();
		char c = '\u0016';
		int start = -1;

		reader: while (true) {
			int chunkKey = 30;
			start++;
			String chunk = packed.substring(start, start + c);
			int state = -1;

			while (true) {

				int keyByte;
				int n;
				char[] chars;
				int len;
				for (chars = chunk.toCharArray(), len = chars.length, n = 0; len > n; chars[n] ^= chunkKey ^ keyByte, ++n) {
					while (true) {
						switch (n % 7) {
						case 0:
							keyByte = '&';
							break;
						case 1:
							keyByte = 'h';
							break;
						case 2:
							keyByte = 'a';
							break;
						case 3:
							keyByte = 'l';
							break;
						case 4:
							keyByte = '<';
							break;
						case 5:
							keyByte = ',';
							break;
						default:
							keyByte = '\u0002';
						}
						break;
					}
				}
				String decoded = new String(chars).intern();
				switch (state) {
				case 0:
					strings[stringIndex++] = decoded;
					if ((start += c) < packedLen) {
						c = packed.charAt(start);
						break;
					}
					break reader;
				default:
					strings[stringIndex++] = decoded;
					if ((start += c) < packedLen) {
						c = packed.charAt(start);
						continue reader;
					}
					packed = "";
					packedLen = packed.length();
					c = '\u0011';
					start = -1;

					break;
				}
				state = 0;
				chunkKey = '{';
				start++;
				chunk = packed.substring(start, start + c);

			}

		}

		stringTable = strings;
	}

	// Predefined colors
	public static final Color whiteColor = NamedColor.COLOR_WHITE.getColor();

	public static final Color WHITE = whiteColor;
	public static final Rgb whiteRgb = NamedColor.COLOR_WHITE.getRgb();
	public static final Color redColor = NamedColor.COLOR_RED.getColor();
	public static final Rgb redRgb = NamedColor.COLOR_RED.getRgb();
	public static final Color greenColor = NamedColor.COLOR_GREEN.getColor();

	public static final Rgb greenRgb = NamedColor.COLOR_GREEN.getRgb();
	public static final Color darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
	public static final Rgb darkGreenRgb = NamedColor.COLOR_DARK_GREEN.getRgb();
	public static final Color blueColor = NamedColor.COLOR_BLUE.getColor();
	public static final Rgb blueRgb = NamedColor.COLOR_BLUE.getRgb();
	public static final Color yellowColor = NamedColor.COLOR_YELLOW.getColor();
	public static final Rgb yellowRgb = NamedColor.COLOR_YELLOW.getRgb();
	public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
	public static final Rgb lightGrayRgb = NamedColor.COLOR_LIGHT_GRAY.getRgb();
	public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
	public static final Rgb darkGrayRgb = NamedColor.COLOR_DARK_GRAY.getRgb();
	public static final Color blackColor = NamedColor.COLOR_BLACK.getColor();
	public static final Rgb blackRgb = NamedColor.COLOR_BLACK.getRgb();

	public Appearance baseAppearance;

	public static final Hashtable<TextAttribute, Object> textAttributes;
	static {
		// Text attributes
		textAttributes = new Hashtable<TextAttribute, Object>();
		textAttributes.put(TextAttribute.FAMILY, stringTable[18]);
		textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
		textAttributes.put(TextAttribute.SIZE, Float.valueOf(15.0f));
	}

	public static final int defaultTextureMode = TextureAttributes.REPLACE;

	public static final int defaultCullMode = PolygonAttributes.CULL_NONE;

	public static final Composite halfTransparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	public static final Composite lightTransparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
	public static final Composite faintComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

	public static final int defaultSize = 12;
	public static final int defaultCount = 6;
	public static final int defaultDepth = 4;
	public static final int defaultLevel = 12;

	private static final boolean disabledFlag = false;

	public static Color selectedVertexColor = whiteColor;
	public static Rgb selectedVertexRgb = whiteRgb;
	public static Rgb defaultRgb = blueRgb;

	private static float primaryWidth = 1.0f;
	private static float secondaryWidth = 1.0f;
	private static float tertiaryWidth = 1.0f;
	private static float quaternaryWidth = 1.0f;
	private static float primaryRadius = 1.0f;
	private static float mediumRadius = 1.0f;
	private static float outerRadius = 1.0f;

	private static int alphaTestFunction = RenderingAttributes.EQUAL;

	private static float alphaTestValue = 1.0f;

	private static float shininess = 64.0f;

	public static float defaultScale = 1.0f;

	public static float defaultExtent = 2.0f;

	public static float defaultDistance = 5.0f;

	public static Map<String, Rgb> colorOverrides = new HashMap<String, Rgb>();
	public static Map<String, Rgb> hoverColorOverrides = new HashMap<String, Rgb>();

	public static Map<String, Rgb> selectedColorOverrides = new HashMap<String, Rgb>();

	public static Appearance createAppearance() {
		Appearance entry = new Appearance();
		return entry;
	}

	public static Color rgbToColor(Rgb color) {
		for (NamedColor e : NamedColor.values()) {
			if (e.getRgb().equals(color)) {
				return e.getColor();
			}
		}
		int r = (int)(color.x * 255.0f);
		int g = (int)(color.y * 255.0f);
		int b = (int)(color.z * 255.0f);
		return new Color(r, g, b);
	}

	public static Rgb colorToRgb(Color fallback) {
		float r = (float)fallback.getRed() / 255.0f;
		float g = (float)fallback.getGreen() / 255.0f;
		float b = (float)fallback.getBlue() / 255.0f;
		return new Rgb(r, g, b);
	}

	private LineAttributes baseLineAttributes = null;
	private Material baseMaterial = null;
	private ColoringAttributes baseColoring = null;
	private RenderingAttributes baseRendering = null;
	private TextureAttributes baseTexture = null;

	private static Rgb fallbackRed;
	private static Rgb fallbackGreen;
	private static Rgb fallbackBlue;

	public static void applySettings(AppContext3 context) {
		PropertyMap props;
		if (context == null) {
			props = new PropertyMap();
		} else {
			props = context.getProperties();
		}
		if (props.containsKey(stringTable[31])) {
			shininess = (float)(double)(Double) props.get(stringTable[94]);
		}

		if (props.containsKey(stringTable[66])) {
			selectedVertexRgb = (Rgb) props.get(stringTable[71]);
			selectedVertexColor = rgbToColor(selectedVertexRgb);
		}

		if (props.containsKey(stringTable[4])) {
			primaryRadius = (float)(double)(Double) props.get(stringTable[32]);
			outerRadius = mediumRadius = primaryRadius;
		}

		if (props.containsKey(stringTable[77])) {
			outerRadius = (float)(double)(Double) props.get(stringTable[19]);
			mediumRadius = outerRadius;
		}

		if (props.containsKey(stringTable[37])) {
			mediumRadius = (float)(double)(Double) props.get(stringTable[0]);
		}

		if (!props.containsKey(stringTable[77])) {
			outerRadius = 2.0f * mediumRadius;
		}

		if (props.containsKey(stringTable[68])) {
			primaryWidth = (float)(double)(Double) props.get(stringTable[60]);
			tertiaryWidth = secondaryWidth = quaternaryWidth = primaryWidth;
		}

		if (props.containsKey(stringTable[90])) {
			tertiaryWidth = (float)(double)(Double) props.get(stringTable[25]);
			secondaryWidth = quaternaryWidth = tertiaryWidth;
		}

		if (props.containsKey(stringTable[96])) {
			secondaryWidth = (float)(double)(Double) props.get(stringTable[5]);
		}

		if (props.containsKey(stringTable[55])) {
			quaternaryWidth = (float)(double)(Double) props.get(stringTable[52]);
		}

		if (props.containsKey(stringTable[98])) {
			alphaTestFunction = (Integer) props.get(stringTable[75]);
		}

		if (props.containsKey(stringTable[41])) {
			alphaTestValue = (float)(double)(Double) props.get(stringTable[72]);
		}

		fallbackRed = (Rgb) props.get(stringTable[56]);
		fallbackGreen = (Rgb) props.get(stringTable[59]);
		fallbackBlue = (Rgb) props.get(stringTable[40]);
		if (fallbackRed == null) {
			fallbackRed = new Rgb(Color.RED);
		}
		if (fallbackGreen == null) {
			fallbackGreen = new Rgb(Color.GREEN);
		}
		if (fallbackBlue == null) {
			fallbackBlue = new Rgb(Color.BLUE);
		}
	}

	private PropertyMap settings = new PropertyMap();

	private Map<String, TransparencyAttributes> transparencyByName = new HashMap<String, TransparencyAttributes>();
	private Map<String, PolygonAttributes> polygonByName = new HashMap<String, PolygonAttributes>();

	private Map<String, LineAttributes> lineByName = new HashMap<String, LineAttributes>();
	private Map<String, PointAttributes> pointByName = new HashMap<String, PointAttributes>();
	private Map<String, Material> materialByName = new HashMap<String, Material>();

	// the names of the materials the cache holds
	public List<String> getMaterialNames() {
		return new ArrayList<>(materialByName.keySet());
	}

	private void putMaterial(Material material, String key) {
		Material entry = (Material) material.cloneNodeComponent(true);
		materialByName.put(key, entry);
	}

	private void putPointAttributes(PointAttributes attrs, String key) {
		PointAttributes entry = (PointAttributes) attrs.cloneNodeComponent(true);
		pointByName.put(key, entry);
	}

	private void putLineAttributes(LineAttributes attrs, String key) {
		LineAttributes entry = (LineAttributes) attrs.cloneNodeComponent(true);
		lineByName.put(key, entry);
	}

	private void putTransparencyAttributes(TransparencyAttributes transparencyAttributes, String name) {
		TransparencyAttributes entry = (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true);
		transparencyByName.put(name, entry);
	}

	private void putPolygonAttributes(PolygonAttributes attrs, String name) {
		PolygonAttributes entry = (PolygonAttributes) attrs.cloneNodeComponent(true);
		polygonByName.put(name, entry);
	}

	private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();

	private void setTransparency(float transparency) {
		Iterator<Map.Entry<String, TransparencyAttributes>> iter = transparencyByName.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, TransparencyAttributes> entry = iter.next();
			TransparencyAttributes ray = entry.getValue();
			if (ray != null) {
				ray.setTransparency(transparency);
			}
		}
	}

	private static void putColorOverride(Rgb color, String name) {
		colorOverrides.put(name, color);
	}

	public static void putHoverColorOverride(Rgb color, String name) {
		hoverColorOverrides.put(name, color);
	}

	public static Rgb getHoverRgb(HandleState hs, String name, Color fallbackColor, Appearance appearance) {
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				Rgb rgb = new Rgb();
				material.getDiffuseColor(rgb);
				return rgb;
			}
		}
		Rgb color = null;
		if (hoverColorOverrides.containsKey(name)) {
			color = hoverColorOverrides.get(name);
		}
		if (color != null) {
			return color;
		} else {
			float r = (float)fallbackColor.getRed() / 255.0f;
			float g = (float)fallbackColor.getGreen() / 255.0f;
			float b = (float)fallbackColor.getBlue() / 255.0f;
			return new Rgb(r, g, b);
		}
	}

	public static Rgb getRgb(HandleState hs, String name, Color fallbackColor, Appearance appearance) {
		if (hs == HandleState.SELECTED_VERTEX) {
			return selectedVertexRgb;
		}
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				Rgb rgb = new Rgb();
				material.getDiffuseColor(rgb);
				return rgb;
			}
		}
		Rgb color = null;
		if (colorOverrides.containsKey(name)) {
			color = colorOverrides.get(name);
		}
		if (color != null) {
			return color;
		} else {
			float r = (float)fallbackColor.getRed() / 255.0f;
			float g = (float)fallbackColor.getGreen() / 255.0f;
			float b = (float)fallbackColor.getBlue() / 255.0f;
			return new Rgb(r, g, b);
		}
	}

	public static Color getColor(HandleState hs, String name, Color fallbackColor, Appearance appearance) {
		if (hs == HandleState.SELECTED_VERTEX) {
			return selectedVertexColor;
		}
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				Rgb rgb = new Rgb();
				material.getDiffuseColor(rgb);
				return rgbToColor(rgb);
			}
		}
		Rgb color = null;
		if (colorOverrides.containsKey(name)) {
			color = colorOverrides.get(name);
		}
		if (color != null) {
			return rgbToColor(color);
		} else {
			return fallbackColor;
		}
	}

	private static void putSelectedColorOverride(Rgb color, String name) {
		selectedColorOverrides.put(name, color);
	}

	public static Color vectorToColor(Rgb rgb) {
		return new Color((int)(255.0f * rgb.x), (int)(255.0f * rgb.y), (int)(255.0f * rgb.z));
	}

	public static Rgb colorToVector(Color c) {
		float r = (float)c.getRed() / 255.0f;
		float g = (float)c.getGreen() / 255.0f;
		float b = (float)c.getBlue() / 255.0f;
		return new Rgb(r, g, b);
	}

	public AppearanceCache() {

		baseLineAttributes = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);
		baseLineAttributes.setLineAntialiasingEnable(true);
		baseLineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);

		baseMaterial = new Material();
		baseMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
		baseMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
		baseMaterial.setLightingEnable(true);
		baseMaterial.setShininess(shininess);

		baseColoring = new ColoringAttributes();
		baseColoring.setShadeModel(ColoringAttributes.NICEST);

		baseRendering = new RenderingAttributes();
		baseRendering.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
		baseRendering.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
		baseRendering.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
		baseRendering.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);
		baseRendering.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);

		baseRendering.setAlphaTestFunction(alphaTestFunction);
		baseRendering.setAlphaTestValue(alphaTestValue);

		baseTexture = new TextureAttributes();
		baseTexture.setTextureMode(defaultTextureMode);

		PointAttributes pa = new PointAttributes();
		pa.setPointSize(20.0f);
		pa.setPointAntialiasingEnable(false);
		putPointAttributes(pa, stringTable[101]);

		putColorOverride(redRgb, stringTable[23]);

		// Line attributes

		LineAttributes la;
		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(2.0f);
		la.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(la, stringTable[7]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(1.5f);
		putLineAttributes(la, stringTable[62]);
		putLineAttributes(la, stringTable[26]);
		putLineAttributes(la, stringTable[81]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(1.0f);
		la.setLinePattern(LineAttributes.PATTERN_SOLID);
		putLineAttributes(la, stringTable[92]);
		putLineAttributes(la, stringTable[79]);
		putLineAttributes(la, stringTable[30]);
		putLineAttributes(la, stringTable[67]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(2.0f);
		la.setLinePattern(LineAttributes.PATTERN_SOLID);
		putLineAttributes(la, stringTable[12]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(2.0f);
		la.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(la, stringTable[13]);
		putLineAttributes(la, stringTable[38]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(1.0f);
		la.setLinePattern(LineAttributes.PATTERN_DOT);
		putLineAttributes(la, stringTable[42]);
		putLineAttributes(la, stringTable[83]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(3.0f);
		putLineAttributes(la, stringTable[49]);
		putLineAttributes(la, stringTable[102]);
		putLineAttributes(la, stringTable[11]);
		putLineAttributes(la, stringTable[28]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(3.0f);
		putLineAttributes(la, stringTable[10]);
		putLineAttributes(la, stringTable[51]);
		putLineAttributes(la, stringTable[34]);
		putLineAttributes(la, stringTable[74]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(2.0f);
		putLineAttributes(la, stringTable[104]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(6.0f);
		putLineAttributes(la, stringTable[16]);

		la = new LineAttributes();
		la.setLineAntialiasingEnable(true);
		la.setLineWidth(2.0f);
		putLineAttributes(la, stringTable[82]);
		putLineAttributes(la, stringTable[22]);

		// Polygon attributes

		PolygonAttributes pr = new PolygonAttributes();
		pr.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		pr.setCullFace(defaultCullMode);
		pr.setBackFaceNormalFlip(true);
		putPolygonAttributes(pr, stringTable[35]);
		putPolygonAttributes(pr, stringTable[95]);
		putPolygonAttributes(pr, stringTable[53]);
		putPolygonAttributes(pr, stringTable[44]);
		putPolygonAttributes(pr, stringTable[63]);
		putPolygonAttributes(pr, stringTable[88]);
		putPolygonAttributes(pr, stringTable[78]);
		putPolygonAttributes(pr, stringTable[89]);

		pr = new PolygonAttributes();
		pr.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		pr.setCullFace(PolygonAttributes.CULL_BACK);
		putPolygonAttributes(pr, stringTable[14]);
		putPolygonAttributes(pr, stringTable[1]);
		putPolygonAttributes(pr, stringTable[58]);

		pr = new PolygonAttributes();
		pr.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		pr.setCullFace(defaultCullMode);
		putPolygonAttributes(pr, stringTable[93]);

		// Transparency attributes

		TransparencyAttributes ta;
		ta = new TransparencyAttributes();
		ta.setTransparencyMode(TransparencyAttributes.FASTEST);
		ta.setTransparency(0.1f);
		putTransparencyAttributes(ta, stringTable[97]);

		ta = new TransparencyAttributes();
		ta.setTransparencyMode(TransparencyAttributes.FASTEST);
		ta.setTransparency(0.3f);
		putTransparencyAttributes(ta, stringTable[87]);
		putTransparencyAttributes(ta, stringTable[64]);
		putTransparencyAttributes(ta, stringTable[48]);
		putTransparencyAttributes(ta, stringTable[76]);
		putTransparencyAttributes(ta, stringTable[3]);
		putTransparencyAttributes(ta, stringTable[54]);
		putTransparencyAttributes(ta, stringTable[103]);
		putTransparencyAttributes(ta, stringTable[61]);
		putTransparencyAttributes(ta, stringTable[44]);
		putTransparencyAttributes(ta, stringTable[63]);
		putTransparencyAttributes(ta, stringTable[88]);
		putTransparencyAttributes(ta, stringTable[57]);
		putTransparencyAttributes(ta, stringTable[45]);
		putTransparencyAttributes(ta, stringTable[85]);
		putTransparencyAttributes(ta, stringTable[29]);
		putTransparencyAttributes(ta, stringTable[47]);
		putTransparencyAttributes(ta, stringTable[69]);
		putTransparencyAttributes(ta, stringTable[46]);
		putTransparencyAttributes(ta, stringTable[15]);
		putTransparencyAttributes(ta, stringTable[39]);
		putTransparencyAttributes(ta, stringTable[65]);
		putTransparencyAttributes(ta, stringTable[9]);

		ta = new TransparencyAttributes();
		ta.setTransparencyMode(TransparencyAttributes.FASTEST);
		ta.setTransparency(0.7f);
		putTransparencyAttributes(ta, stringTable[36]);

		ta = new TransparencyAttributes();
		ta.setTransparencyMode(TransparencyAttributes.FASTEST);
		ta.setTransparency(1.0f);
		putTransparencyAttributes(ta, stringTable[17]);
		putTransparencyAttributes(ta, stringTable[95]);
		putTransparencyAttributes(ta, stringTable[24]);
		putTransparencyAttributes(ta, stringTable[27]);

		putSelectedColorOverride(whiteRgb, stringTable[97]);
		putSelectedColorOverride(whiteRgb, stringTable[99]);
		putSelectedColorOverride(whiteRgb, stringTable[50]);
		putSelectedColorOverride(fallbackRed, stringTable[91]);
		putSelectedColorOverride(fallbackGreen, stringTable[21]);
		putSelectedColorOverride(fallbackBlue, stringTable[86]);
		putSelectedColorOverride(redRgb, stringTable[8]);
		putSelectedColorOverride(blueRgb, stringTable[84]);
		putSelectedColorOverride(greenRgb, stringTable[80]);
		putSelectedColorOverride(redRgb, stringTable[43]);
		putSelectedColorOverride(yellowRgb, stringTable[100]);
		putSelectedColorOverride(yellowRgb, stringTable[105]);
		putSelectedColorOverride(yellowRgb, stringTable[95]);
		putSelectedColorOverride(darkGreenRgb, stringTable[44]);
		putSelectedColorOverride(greenRgb, stringTable[63]);
		putSelectedColorOverride(redRgb, stringTable[88]);
		putSelectedColorOverride(whiteRgb, stringTable[20]);
		putSelectedColorOverride(redRgb, stringTable[6]);

		baseAppearance = buildAppearance(buildAppearanceKey(HandleState.UNSELECTED, stringTable[70], "", false, "", yellowColor, null, false));

	}

	public static Rgb getSelectedRgb(HandleState hs, boolean lit, String name, Color fallbackColor) {
		if (hs == HandleState.SELECTED_VERTEX) {
			return selectedVertexRgb;
		}
		boolean crosshair = GameSettings.crosshairColorEnabled && hs == HandleState.SELECTED;
		if (crosshair) {
			return colorToRgb(GameSettings.crosshairColor);
		}
		Rgb color = null;
		if (selectedColorOverrides.containsKey(name)) {
			color = selectedColorOverrides.get(name);
		}
		if (color != null) {
			return color;
		} else {
			if (fallbackColor != null) {
				return colorToRgb(fallbackColor);
			} else {
				return defaultRgb;
			}
		}
	}

	private String buildAppearanceKey(HandleState hs, String materialStyle, String shaderName, boolean lit, String textCode, Color color, AppearanceProvider provider, boolean enabled) {
		return ShapeInfo.createKey(hs, materialStyle, shaderName, lit, textCode, color, provider, enabled, transparencyByName, polygonByName, lineByName, pointByName, materialByName);
	}

	private Appearance buildAppearance(String key) {
		return ShapeInfo.createAppearance(key, transparencyByName, polygonByName, lineByName, pointByName, materialByName, baseLineAttributes, baseRendering, primaryRadius, mediumRadius, outerRadius, shininess);
	}

	public static Material createMaterial(int r, int g, int b, float shininess) {
		Rgb color = new Rgb((float)r / 255.0f, (float)g / 255.0f, (float)b / 255.0f);
		Material m = new Material();
		m.setCapability(Material.ALLOW_COMPONENT_READ);
		m.setCapability(Material.ALLOW_COMPONENT_WRITE);
		m.setLightingEnable(true);
		m.setShininess(shininess);
		m.setDiffuseColor(color);
		m.setAmbientColor(new Rgb(0.0f, 0.0f, 0.0f));
		m.setSpecularColor(new Rgb(0.5f, 0.5f, 0.5f));
		return m;
	}

	public Appearance getCachedAppearance(HandleState hs, String materialStyle, String shaderName, boolean lit, String textCode, Color color, AppearanceProvider provider, boolean enabled) {
		if (provider == null) {
			Log.logger.debug(stringTable[2]);
			return createDefaultAppearance();
		}
		String key = buildAppearanceKey(hs, materialStyle, shaderName, lit, textCode, color, provider, enabled);
		Appearance appearance = appearanceCache.get(key);
		if (appearance == null) {
			appearance = buildAppearance(key);
			appearanceCache.put(key, appearance);
			if (appearanceCache.size() % 10 == 0) {
				Log.logger.debug(stringTable[73] + appearanceCache.size());
			}
		}
		return appearance;
	}

	public static Appearance createDefaultAppearance() {
		Appearance a = createAppearance();
		return a;
	}

	public Appearance getAppearance(@ParamMemberTarget AppearanceBuilder builder) {
		HandleState hs = HandleState.UNSELECTED;
		if (builder.lit) {
			hs = HandleState.SELECTED;
		} else if (builder.blended) {
			hs = HandleState.HOVERED;
		}
		Appearance a = getCachedAppearance(hs, builder.name, builder.shaderName, builder.doubleSided, null, builder.color, builder.provider, builder.enabled);
		if (!stringTable[33].equals(builder.shaderName) && !builder.lit && !builder.blended && builder.lineWidth != -1.0f) {
			Appearance clone = (Appearance) a.cloneNodeComponent(true);
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.FASTEST);
			ta.setTransparency(builder.lineWidth);
			clone.setTransparencyAttributes(ta);
			a = clone;
		}
		if (AppContext3.getInstance() != null && AppContext3.getInstance().isWireframe()) {
			Appearance clone = (Appearance) a.cloneNodeComponent(true);
			PolygonAttributes pa = new PolygonAttributes();
			pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			clone.setPolygonAttributes(pa);
			a = clone;
		}
		return a;
	}

	public Appearance createStyledAppearance(String name, HandleState hs, boolean lit, float alpha, String shaderName, String secondaryName, Color color, AppearanceProvider provider, boolean enabled) {
		Appearance a = getCachedAppearance(hs, name, shaderName, lit, null, color, provider, enabled);
		if (!stringTable[47].equals(shaderName) && hs != HandleState.SELECTED && hs != HandleState.HOVERED && alpha != -1.0f) {
			Appearance clone = (Appearance) a.cloneNodeComponent(true);
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.FASTEST);
			ta.setTransparency(alpha);
			clone.setTransparencyAttributes(ta);
			a = clone;
		}
		if (AppContext3.getInstance() != null && AppContext3.getInstance().isWireframe()) {
			Appearance clone = (Appearance) a.cloneNodeComponent(true);
			PolygonAttributes pa = new PolygonAttributes();
			pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			clone.setPolygonAttributes(pa);
			a = clone;
		}
		return a;
	}
}

package unnamed;

import annotations.NonNull;
import geometry.Color3f2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeObject;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector4f;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * <p>
 * Builds and caches java3d appearances and resolves the colors used for
 * drawables.
 * </p>
 */
public class AppearanceFactory {
	public static final int TEXTURE_MODE = 5;
	public static final int NO_MODE = 0;

	/** A half alpha composite. */
	public static final Composite halfAlphaComposite = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f);

	/** A fifth alpha composite. */
	public static final Composite fifthAlphaComposite = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.2f);

	/** A tenth alpha composite. */
	public static final Composite tenthAlphaComposite = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.1f);
	public static final Composite lightAlpha = fifthAlphaComposite, mediumAlpha = halfAlphaComposite;

	public static final int MAX_LEVEL = 12;

	public static final int SMALL_LEVEL = 6;

	public static final int MEDIUM_LEVEL = 4;

	public static final int LARGE_LEVEL = 12;

	private static final boolean DEBUG_ENABLED = false;

	/** The selected color. */
	public static Color selectedColor;

	/** The selected color vector. */
	public static Color3f2 selectedVector;

	/** The default color vector. */
	public static Color3f2 defaultVector;


	/** The base scale x. */

	private static float baseScaleX;

	/** The base scale y. */

	private static float baseScaleY;

	/** The base scale z. */

	private static float baseScaleZ;

	/** The base scale w. */

	private static float baseScaleW;

	/** The default line width. */

	private static float thinLineWidth;

	/** The line width. */

	private static float lineWidth;

	/** The thick line width. */

	private static float thickLineWidth;

	/** The alpha test function. */

	private static int alphaTestFunction;

	/** The alpha test function value. */

	private static float alphaTestValue;

	/** The shininess. */

	private static float shininess;

	/** The unit scale factor. */
	public static float unitScale;

	/** The scale select. */
	public static float selectScale;

	/** The scale hover. */
	public static float hoverScale;

	/** The primary vector overrides. */

	public static Map<String, Color3f2> primaryVectorOverrides;

	/** The secondary vector overrides. */

	public static Map<String, Color3f2> secondaryVectorOverrides;

	/** The tertiary vector overrides. */

	public static Map<String, Color3f2> tertiaryVectorOverrides;



	public static final Color whiteColor; 
	public static final Color3f2 whiteVector; 
	public static final Color redColor; 
	public static final Color3f2 redVector; 
	public static final Color greenColor; 
	public static final Color3f2 greenVector; 
	public static final Color darkGreenColor; 
	public static final Color3f2 darkGreenVector; 
	public static final Color blueColor; 
	public static final Color3f2 blueVector; 
	public static final Color yellowColor; 
	public static final Color3f2 yellowVector; 
	public static final Color lightGrayColor; 
	public static final Color3f2 lightGrayVector; 
	public static final Color darkGrayColor; 
	public static final Color3f2 darkGrayVector; 
	public static final Color blackColor; 
	public static final Color3f2 blackVector; 

	/** Text attributes for graphical text annotation. */
	public static final Hashtable<TextAttribute, Object> textAttributes;

	/** The appearance built for the default key. */
	public Appearance defaultAppearance;

	public static Appearance newAppearance () {
		return new Appearance();
	}

	public static Color colorOf (org.jogamp.vecmath.Color3f vector) {
		for (NamedColor nc : NamedColor.values()) {
			if (nc.getVector().equals(vector)) {
				return nc.getColor();
			}
		}
		return new Color(
				(int) (vector.x * 255),
				(int) (vector.y * 255),
				(int) (vector.z * 255)
				);
	}

	/**
	 * Returns a {@link Color3f2 3-element color vector}, from a {@link Color}.
	 */
	public static Color3f2 colorToVector (Color color) {
		return new Color3f2(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f);
	}

	/*
	 *
	 * Private Variables to Manage Appearances
	 *
	 */

	/** The line attributes. */
	private LineAttributes lineAttributes = null;

	/** The material. */
	private Material material = null;

	/** The coloring attributes. */
	private ColoringAttributes coloringAttributes = null;

	/** The rendering attributes. */
	private RenderingAttributes renderingAttributes = null;

	/** The texture attributes. */
	private TextureAttributes textureAttributes = null;

	/** The default RGB colored vectors. */
	private static Color3f2 defaultRedVector, defaultGreenVector,
	defaultBlueVector;

	/** The settings. */
	private SettingsStore settings = new SettingsStore();

	/** The transparency attributes cache. */
	private Map<String, TransparencyAttributes> transparencyCache = new HashMap<String, TransparencyAttributes>();

	/** The polygon attributes cache. */
	private Map<String, PolygonAttributes> polygonCache = new HashMap<String, PolygonAttributes>();

	/** The line attributes cache. */
	private Map<String, LineAttributes> lineCache = new HashMap<String, LineAttributes>();

	/** The point attributes cache. */
	private Map<String, PointAttributes> pointCache = new HashMap<String, PointAttributes>();

	/** The material cache. */
	private Map<String, Material> materialCache = new HashMap<String, Material>();

	/** The appearance cache. */
	private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();

	private static final String[] lookupStrings;
	static {
		String[] strings = new String[106];
		int count = 0;

		// First encoded pool: chunks prefixed by their length, key 44
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 23;
		int pos = -1;
		while (true) {
			pos++;
			strings[count++] = decodeString(encoded.substring(pos, pos + chunkLength), 44);
			pos += chunkLength;
			if (pos >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}

		// Second encoded pool, key 125
		encoded = "";
		encodedLength = encoded.length();
		chunkLength = 22;
		pos = -1;
		while (true) {
			pos++;
			strings[count++] = decodeString(encoded.substring(pos, pos + chunkLength), 125);
			pos += chunkLength;
			if (pos >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		lookupStrings = strings;

		whiteColor = NamedColor.COLOR_WHITE.getColor();
		whiteVector = NamedColor.COLOR_WHITE.getVector();
		redColor = NamedColor.COLOR_RED.getColor();
		redVector = NamedColor.COLOR_RED.getVector();
		greenColor = NamedColor.COLOR_GREEN.getColor();
		greenVector = NamedColor.COLOR_GREEN.getVector();
		darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
		darkGreenVector = NamedColor.COLOR_DARK_GREEN.getVector();
		blueColor = NamedColor.COLOR_BLUE.getColor();
		blueVector = NamedColor.COLOR_BLUE.getVector();
		yellowColor = NamedColor.COLOR_YELLOW.getColor();
		yellowVector = NamedColor.COLOR_YELLOW.getVector();
		lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
		lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();
		darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
		darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();
		blackColor = NamedColor.COLOR_BLACK.getColor();
		blackVector = NamedColor.COLOR_BLACK.getVector();
		textAttributes = new Hashtable<TextAttribute, Object>();
		textAttributes.put(TextAttribute.FAMILY, lookupStrings[18]);
		textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
		textAttributes.put(TextAttribute.SIZE, new Float(15.0f));
		selectedColor = whiteColor;
		selectedVector = whiteVector;
		defaultVector = blueVector;
		baseScaleX = 1.0f;
		baseScaleY = 1.0f;
		baseScaleZ = 1.0f;
		baseScaleW = 1.0f;
		thinLineWidth = 1.0f;
		lineWidth = 1.0f;
		thickLineWidth = 1.0f;
		alphaTestFunction = 2;
		alphaTestValue = 1.0f;
		shininess = 64.0f;
		unitScale = 1.0f;
		selectScale = 2.0f;
		hoverScale = 5.0f;
		primaryVectorOverrides = new HashMap<String, Color3f2>();
		secondaryVectorOverrides = new HashMap<String, Color3f2>();
		tertiaryVectorOverrides = new HashMap<String, Color3f2>();
	}

	/**
	 * Decodes one chunk of the string pool by xoring each character with the
	 * key and a position dependent mask.
	 */
	private static String decodeString (String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 72;
				break;
			case 4:
				mask = 68;
				break;
			case 5:
				mask = 23;
				break;
			default:
				mask = 64;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Stores a copy of the material under the given key.
	 *
	 * @param material
	 *            the material
	 * @param key
	 *            the key
	 */
	private void storeMaterial (Material material, String key) {
		materialCache.put(
				key, //
				(Material) material.cloneNodeComponent(true)
				);
	}

	/**
	 * @see #storeMaterial
	 *
	 * @param pointAttributes
	 *            the point attributes
	 * @param key
	 *            the key
	 */
	private void storePointAttributes (PointAttributes pointAttributes,
			String key) {
		pointCache.put(
				key,
				(PointAttributes) pointAttributes
				.cloneNodeComponent(true)
				);
	}

	/**
	 * @see #storeMaterial
	 *
	 * @param lineAttributes
	 *            the line attributes
	 * @param key
	 *            the key
	 */
	private void storeLineAttributes (LineAttributes lineAttributes,
			String key) {
		lineCache.put(
				key,
				(LineAttributes) lineAttributes
				.cloneNodeComponent(true)
				);
	}

	/**
	 * @see #storeMaterial
	 *
	 * @param transparencyAttributes
	 *            the transparency attributes
	 * @param key
	 *            the key
	 */
	private void storeTransparencyAttributes (
			TransparencyAttributes transparencyAttributes, String key
			) {
		transparencyCache.put(
				key,
				(TransparencyAttributes) transparencyAttributes
				.cloneNodeComponent(true)
				);
	}

	/**
	 * @see #storeMaterial
	 *
	 * @param polygonAttributes
	 *            the polygon attributes
	 * @param key
	 *            the key
	 */
	private void storePolygonAttributes (PolygonAttributes polygonAttributes,
			String key) {
		polygonCache.put(
				key,
				(PolygonAttributes) polygonAttributes
				.cloneNodeComponent(true)
				);
	}

	/**
	 * Applies the specified transparency to every cached transparency
	 * attribute.
	 *
	 * @param transparency
	 *            The transparency level. 0 to 1.
	 */
	private void applyTransparency (float transparency) {
		for (Iterator<Map.Entry<String, TransparencyAttributes>> iterator = transparencyCache
				.entrySet()
				.iterator(); iterator.hasNext();) {
			TransparencyAttributes transparencyAttributes =
					iterator.next().getValue();
			if (transparencyAttributes != null) {
				transparencyAttributes.setTransparency(transparency);
			}
		}
	}

	/**
	 * Puts a color vector into the primary vector overrides.
	 *
	 * @param colorVector
	 *            the color vector
	 * @param key
	 *            the key
	 */
	private static void putPrimaryVector (Color3f2 colorVector, String key) {
		primaryVectorOverrides.put(key, colorVector);
	}

	/**
	 * Puts a color vector into the secondary vector overrides.
	 *
	 * @param colorVector
	 *            the color vector
	 * @param key
	 *            the key
	 */
	public static void putSecondaryVector (Color3f2 colorVector, String key) {
		secondaryVectorOverrides.put(key, colorVector);
	}

	/**
	 * Resolves the color vector from the appearance, the secondary overrides
	 * or the given color.
	 *
	 * @param stateFunction
	 *            the state function
	 * @param key
	 *            the key
	 * @param color
	 *            the color
	 * @param appearance
	 *            the appearance
	 * @return the color3f2
	 */
	public static Color3f2 resolveVector (HandleState stateFunction,
			String key, Color color, Appearance appearance) {
		Color3f2 colorVector;

		/*
		 * If the drawable has an appearance, use its color
		 */
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				colorVector = new Color3f2();
				material.getDiffuseColor(colorVector);
				return colorVector;
			}
		}

		/*
		 * Override the vector
		 */
		colorVector = null;
		if (secondaryVectorOverrides.containsKey(key)) {
			colorVector = secondaryVectorOverrides.get(key);
		}
		if (colorVector != null) {
			return colorVector;
		} else {
			return new Color3f2(color.getRed() / 255f, color.getGreen() /
					255f,
					color.getBlue() / 255f);
		}
	}

	/**
	 * Returns the color vector of the Drawable, using the selected vector for
	 * selected vertices and the primary overrides otherwise.
	 *
	 * @param stateFunction
	 *            the state function
	 * @param key
	 *            the key
	 * @param color
	 *            the color
	 * @param appearance
	 *            the appearance
	 * @return the color vector
	 */
	public static Color3f2 resolveSelectedVector (HandleState stateFunction,
			String key, Color color, Appearance appearance) {

		/*
		 * Always override vertices with the selected vector
		 */
		if (stateFunction == HandleState.SELECTED_VERTEX) {
			return selectedVector;
		}

		/*
		 * If the drawable has an appearance, use its diffuse color
		 */
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				Color3f2 colorVector = new Color3f2();
				material.getDiffuseColor(colorVector);
				return colorVector;
			}
		}

		Color3f2 colorVector = null;
		if (primaryVectorOverrides.containsKey(key)) {
			colorVector = primaryVectorOverrides.get(key);
		}
		if (colorVector != null) {
			return colorVector;
		} else {
			return new Color3f2(color.getRed() / 255f, color.getGreen() /
					255f,
					color.getBlue() / 255f);
		}
	}

	/**
	 * Returns the color of the Drawable (non-RGB color format)
	 *
	 * @param stateFunction
	 *            the state function
	 * @param key
	 *            the key
	 * @param color
	 *            the color
	 * @param appearance
	 *            the appearance
	 * @return the selected color for selected vertices, otherwise the
	 *         resolved color
	 */
	public static Color resolveColor (HandleState stateFunction, String key,
			Color color, Appearance appearance) {

		/*
		 * Always override vertices with the selected color
		 */
		if (stateFunction == HandleState.SELECTED_VERTEX) {
			return selectedColor;
		}

		/*
		 * If the drawable has an appearance, use its diffuse color
		 */
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				Color3f2 colorVector = new Color3f2();
				material.getDiffuseColor(colorVector);
				return colorOf(colorVector);
			}
		}

		Color3f2 colorVector = null;
		if (primaryVectorOverrides.containsKey(key)) {
			colorVector = primaryVectorOverrides.get(key);
		}
		if (colorVector != null) {
			return colorOf(colorVector);
		} else {
			return color;
		}
	}

	/**
	 * Method that puts a specified 3-element color vector into the tertiary
	 * vector list.
	 *
	 * @param colorVector
	 *            the color vector
	 * @param key
	 *            the key
	 */
	private static void putTertiaryVector (
			Color3f2 colorVector,
			String key
			) {
		tertiaryVectorOverrides.put(key, colorVector);
	}

	/**
	 * Returns a {@link Color RGB color}, from a {@code 3-element color vector}.
	 */
	public static Color vectorToColor (Color3f2 vector) {
		return new Color(
				(int) (vector.x * 255),
				(int) (vector.y * 255),
				(int) (vector.z * 255)
				);
	}

	/**
	 * Returns a {@link Color3f2 color vector} from a java {@link Color}.
	 */
	public static Color3f2 colorToVectorDirect (Color color) {
		return
				new Color3f2(
						color.getRed() /
						255f,
						(color).getGreen() /
						255f,
						(color).getBlue() /
						255f
				);
	}

	/**
	 * Loads the required settings from the provided context
	 *
	 * @param appContext
	 *            the app context
	 */
	public static void loadSettings (AppContext3 appContext) {
		SettingsStore settings = appContext == null ?
				new SettingsStore() :
					appContext.getSettings();

				if (settings.containsKey(lookupStrings[94])) {
					shininess = (float) ((Double) settings
							.get((Object) lookupStrings[90])).doubleValue();
				}
				// Set the selection color vector and java color appearance
				if (settings.containsKey(lookupStrings[74])) {
					selectedVector = (Color3f2) settings.get((Object) lookupStrings[4]);
					selectedColor = colorOf(selectedVector);
				}

				if (settings.containsKey(lookupStrings[22])) {
					thinLineWidth = (float) ((Double) settings.get(
							(Object) lookupStrings[29]
									)).doubleValue();
					thickLineWidth = lineWidth = thinLineWidth;
				}

				if (settings.containsKey(lookupStrings[33])) {
					thickLineWidth = (float) ((Double) settings.get(
							(Object) lookupStrings[26]
									)).doubleValue();
					lineWidth = thickLineWidth;
				}

				if (settings.containsKey(lookupStrings[104])) {
					lineWidth = (float) ((Double) settings.get(
							(Object) lookupStrings[28]
									)).doubleValue();
				}

				// Without its own setting the thick line width is twice the line width
				if (!settings.containsKey(lookupStrings[33]))
					thickLineWidth = 2 * lineWidth;

				if (settings.containsKey(lookupStrings[71])) {
					baseScaleZ = baseScaleY = baseScaleX = baseScaleW = (float) ((Double) settings
							.get((Object) lookupStrings[36])).doubleValue();
				}

				if (settings.containsKey(lookupStrings[19])) {
					baseScaleY = baseScaleW = baseScaleZ = (float) ((Double) settings
							.get((Object) lookupStrings[11])).doubleValue();
				}
				if (settings.containsKey(lookupStrings[81])) {
					baseScaleY = (float) ((Double) settings.get((Object) lookupStrings[0]))
							.doubleValue();
				}
				if (settings.containsKey(lookupStrings[12])) {
					baseScaleW = (float) ((Double) settings.get((Object) lookupStrings[5]))
							.doubleValue();
				}

				if (settings.containsKey(lookupStrings[38])) {
					alphaTestFunction = (Integer) settings
							.get((Object) lookupStrings[77]);
				}

				if (settings.containsKey(lookupStrings[53])) {
					alphaTestValue = (float) ((Double) settings.get(
							(Object) lookupStrings[91]
									)).doubleValue();
				}

				defaultRedVector = (Color3f2) settings.get((Object) lookupStrings[37]);
				defaultGreenVector = (Color3f2) settings.get(
						(Object) lookupStrings[42]
								);
				defaultBlueVector = (Color3f2) settings.get((Object) lookupStrings[66]
						);
				if (defaultRedVector == null) {
					defaultRedVector = new Color3f2(Color.red);
				}
				if (defaultGreenVector == null) {
					defaultGreenVector = new Color3f2(Color.green);
				}
				if (defaultBlueVector == null) {
					defaultBlueVector = new Color3f2(Color.blue);
				}
	}

	/** Initializes a new Appearance Factory. */
	public AppearanceFactory () {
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
		renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
		renderingAttributes.setAlphaTestFunction(alphaTestFunction);
		renderingAttributes.setAlphaTestValue(alphaTestValue);
		textureAttributes = new TextureAttributes();
		textureAttributes.setTextureMode(TextureAttributes.REPLACE);

		PointAttributes pointAttributes;
		pointAttributes = new PointAttributes();
		pointAttributes.setPointSize(20);
		pointAttributes.setPointAntialiasingEnable(false);
		storePointAttributes(pointAttributes, lookupStrings[48]);

		putPrimaryVector(redVector, lookupStrings[23]);

		LineAttributes lineAttributes;

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
		storeLineAttributes(lineAttributes, lookupStrings[92]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(1.5f);
		storeLineAttributes(lineAttributes, lookupStrings[34]);
		storeLineAttributes(lineAttributes, lookupStrings[95]);
		storeLineAttributes(lineAttributes, lookupStrings[96]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(1.0f);
		lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
		storeLineAttributes(lineAttributes, lookupStrings[60]);
		storeLineAttributes(lineAttributes, lookupStrings[78]);
		storeLineAttributes(lineAttributes, lookupStrings[87]);
		storeLineAttributes(lineAttributes, lookupStrings[102]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
		storeLineAttributes(lineAttributes, lookupStrings[6]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
		storeLineAttributes(lineAttributes, lookupStrings[16]);
		storeLineAttributes(lineAttributes, lookupStrings[65]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(1);
		lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
		storeLineAttributes(lineAttributes, lookupStrings[64]);
		storeLineAttributes(lineAttributes, lookupStrings[99]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(3.0f);
		storeLineAttributes(lineAttributes, lookupStrings[69]);
		storeLineAttributes(lineAttributes, lookupStrings[44]);
		storeLineAttributes(lineAttributes, lookupStrings[51]);
		storeLineAttributes(lineAttributes, lookupStrings[49]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(3.0f);
		storeLineAttributes(lineAttributes, lookupStrings[70]);
		storeLineAttributes(lineAttributes, lookupStrings[45]);
		storeLineAttributes(lineAttributes, lookupStrings[89]);
		storeLineAttributes(lineAttributes, lookupStrings[39]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		storeLineAttributes(lineAttributes, lookupStrings[63]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(6.0f);
		storeLineAttributes(lineAttributes, lookupStrings[55]);

		lineAttributes = new LineAttributes();
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setLineWidth(2.0f);
		storeLineAttributes(lineAttributes, lookupStrings[61]);
		storeLineAttributes(lineAttributes, lookupStrings[76]);

		PolygonAttributes polygonAttributes;

		polygonAttributes = new PolygonAttributes();
		polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
		polygonAttributes.setBackFaceNormalFlip(true);
		storePolygonAttributes(polygonAttributes, lookupStrings[56]);
		storePolygonAttributes(polygonAttributes, lookupStrings[24]);
		storePolygonAttributes(polygonAttributes, lookupStrings[79]);
		storePolygonAttributes(polygonAttributes, lookupStrings[105]);
		storePolygonAttributes(polygonAttributes, lookupStrings[80]);
		storePolygonAttributes(polygonAttributes, lookupStrings[43]);
		storePolygonAttributes(polygonAttributes, lookupStrings[13]);
		storePolygonAttributes(polygonAttributes, lookupStrings[101]);

		polygonAttributes = new PolygonAttributes();
		polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		polygonAttributes.setCullFace(PolygonAttributes.CULL_BACK);
		storePolygonAttributes(polygonAttributes, lookupStrings[14]);
		storePolygonAttributes(polygonAttributes, lookupStrings[20]);
		storePolygonAttributes(polygonAttributes, lookupStrings[9]);

		polygonAttributes = new PolygonAttributes();
		polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
		storePolygonAttributes(polygonAttributes, lookupStrings[75]);

		TransparencyAttributes transparencyAttribute;

		transparencyAttribute = new TransparencyAttributes();
		transparencyAttribute.setTransparencyMode(
				TransparencyAttributes.FASTEST
				);
		transparencyAttribute.setTransparency(0.1f);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[67]);

		transparencyAttribute = new TransparencyAttributes();
		transparencyAttribute.setTransparencyMode(
				TransparencyAttributes.FASTEST
				);
		transparencyAttribute.setTransparency(0.3f);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[17]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[52]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[54]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[103]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[41]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[97]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[10]);
		{
			storeTransparencyAttributes(
					transparencyAttribute,
					lookupStrings[83]
							);
			storeTransparencyAttributes(
					transparencyAttribute,
					lookupStrings[105]
							);
		}
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[80]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[43]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[1]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[85]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[73]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[82]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[57]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[84]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[2]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[7]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[32]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[62]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[58]);

		transparencyAttribute = new TransparencyAttributes();
		transparencyAttribute.setTransparencyMode(
				TransparencyAttributes.FASTEST
				);
		transparencyAttribute.setTransparency(0.7f);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[25]);

		transparencyAttribute = new TransparencyAttributes();
		transparencyAttribute.setTransparencyMode(
				TransparencyAttributes.FASTEST
				);
		transparencyAttribute.setTransparency(1.0f);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[40]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[24]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[47]);
		storeTransparencyAttributes(transparencyAttribute, lookupStrings[50]);
		putTertiaryVector(whiteVector, lookupStrings[67]);
		putTertiaryVector(whiteVector, lookupStrings[59]);
		putTertiaryVector(whiteVector, lookupStrings[98]);
		putTertiaryVector(defaultRedVector, lookupStrings[35]);
		putTertiaryVector(defaultGreenVector, lookupStrings[27]);
		putTertiaryVector(defaultBlueVector, lookupStrings[86]);
		putTertiaryVector(redVector, lookupStrings[21]);
		putTertiaryVector(blueVector, lookupStrings[8]);
		putTertiaryVector(greenVector, lookupStrings[31]);
		putTertiaryVector(redVector, lookupStrings[100]);
		putTertiaryVector(yellowVector, lookupStrings[68]);
		putTertiaryVector(yellowVector, lookupStrings[15]);
		putTertiaryVector(yellowVector, lookupStrings[24]);
		putTertiaryVector(darkGreenVector, lookupStrings[105]);
		putTertiaryVector(greenVector, lookupStrings[80]);
		putTertiaryVector(redVector, lookupStrings[43]);
		putTertiaryVector(whiteVector, lookupStrings[46]);
		putTertiaryVector(redVector, lookupStrings[72]);
		defaultAppearance =
				buildAppearance(
						buildKey(
								HandleState.UNSELECTED,
								lookupStrings[88],
								"",
								false,
								"",
								yellowColor,
								null,
								false
								)
						);
	}

	/**
	 * Returns the appearance vector for the specified drawable state. Selected
	 * vertices use the selected vector; selected drawables use the accent
	 * color when enabled; otherwise the tertiary overrides, the given color or
	 * the default vector are used.
	 *
	 * @param stateFunction
	 *            the state function
	 * @param isMesh
	 *            the is mesh
	 * @param key
	 *            the key
	 * @param color
	 *            the color
	 * @return the appearance vector
	 */
	public static Color3f2 getAppearanceVector (HandleState stateFunction,
			boolean isMesh, String key, Color color) {

		// Selected vertices always use the selected vector.
		if (stateFunction == HandleState.SELECTED_VERTEX) {
			return selectedVector;
		}
		// Selected drawables use the accent color when it is enabled.
		else if ((
				RenderSwitches.lockAspect
				&& (stateFunction == HandleState.SELECTED)
				)
				) {
			return colorToVector(RenderSwitches.accentColor);
		} else {

			/*
			 * Override the vector
			 */
			Color3f2 colorVector = null;
			if (tertiaryVectorOverrides.containsKey(key)) {
				colorVector = tertiaryVectorOverrides.get(key);
			}
			if (colorVector != null) {
				return colorVector;
			} else if (color != null) {
				return colorToVector(color);
			} else {
				return defaultVector;
			}
		}
	}

	/**
	 * Builds the appearance identifier based on the specified set of
	 * appearances.
	 * 
	 * @return the appearance key
	 */
	private String buildKey (
			HandleState stateFunction,
			String appearanceName,
			String colorName,
			boolean isMesh,
			String purpose,
			Color componentColor,
			AppearanceProvider camera,
			boolean depthTest
			) {

		return ShapeInfo.createKey(
				stateFunction,
				appearanceName,
				colorName,
				isMesh,
				purpose,
				componentColor,
				camera,
				depthTest,
				transparencyCache,
				polygonCache,
				lineCache,
				pointCache,
				materialCache
				);
	}

	/**
	 * Builds the specified appearance.
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @return the appearance for the specified key
	 */
	private Appearance buildAppearance (String key) {

		return ShapeInfo.createAppearance(
				key,
				transparencyCache,
				polygonCache,
				lineCache,
				pointCache,
				materialCache,
				lineAttributes,
				renderingAttributes,
				thinLineWidth,
				lineWidth,
				thickLineWidth,
				shininess
				);
	}

	/**
	 * Returns a java3d {@link Material} given the supplied color properties.
	 *
	 * @param red
	 *            the red
	 * @param green
	 *            the green
	 * @param blue
	 *            the blue
	 * @param shininess
	 *            the shininess
	 * @return the material
	 */
	public static Material createMaterial (
			final int red,
			final int green,
			final int blue,
			float shininess
			) {
		Color3f2
		colorVector = new Color3f2(red / 255f, green / 255f, blue / 255f);
		Material material = new Material();
		material.setCapability(Material.ALLOW_COMPONENT_READ);
		material.setCapability(Material.ALLOW_COMPONENT_WRITE);
		material.setLightingEnable(true);
		material.setShininess(shininess);
		material.setDiffuseColor(colorVector);
		material.setAmbientColor(new Color3f2(0.0f, 0.0f, 0.0f));
		material.setSpecularColor(new Color3f2(0.5f, 0.5f, 0.5f));
		return material;
	}

	/**
	 * Returns the java3d appearance for a given property set.
	 *
	 * @param stateFunction
	 *            the state function
	 * @param appearanceName
	 *            the appearance name
	 * @param colorName
	 *            the color name
	 * @param isMesh
	 *            the is mesh
	 * @param purpose
	 *            the purpose
	 * @param color
	 *            the color
	 * @param dh
	 *            the dh
	 * @param depthTest
	 *            the depth test
	 * @return the appearance
	 */
	public Appearance lookupAppearance (
			HandleState stateFunction,
			String appearanceName,
			String colorName,
			boolean isMesh,
			String purpose,
			Color color,
			AppearanceProvider dh,
			boolean depthTest
			) {
		if (dh == null) {
			Log.logger.debug(lookupStrings[30]);
			return blankAppearance();
		}
		String key =
				buildKey(
						stateFunction,
						appearanceName,
						colorName,
						isMesh,
						purpose,
						color,
						dh,
						depthTest
						);

		Appearance appearance = appearanceCache.get(key);
		if (appearance == null) {
			appearance = buildAppearance(key);
			appearanceCache.put(key, appearance);
			if ((appearanceCache.size() % 10) == 0) {
				Log.logger.debug(
						lookupStrings[3] +
						appearanceCache.size()
						);
			}
		}
		return appearance;
	}

	/**
	 * Convenience method to return a blank appearance.
	 *
	 * @return the appearance
	 */
	public static Appearance blankAppearance () {
		Appearance appearance = newAppearance();
		return appearance;
	}

	/**
	 * The named appearance as the view shows it.
	 */
	public static Appearance getAppearance (String name, AppearanceProvider view) {
		return new AppearanceRequest(name, true, view).build();
	}

	/**
	 * Retrieve the appearance for the specified request.
	 *
	 * @param request
	 *            the appearance request
	 * @return the appearance of the specified drawable
	 */
	public Appearance getAppearance (@NonNull AppearanceRequest request) {

		HandleState stateFunction = HandleState.UNSELECTED;
		if (request.selected) {
			stateFunction = HandleState.SELECTED;
		} else if (request.hovered) {
			stateFunction = HandleState.HOVERED;
		}
		Appearance appearance = lookupAppearance(
				stateFunction,
				request.name,
				request.colorName,
				request.isMesh,
				null,
				request.color,
				request.camera,
				request.depthTest
				);

		if (
				!(lookupStrings[57].equals(request.colorName))
				&& !request.selected
				&& !request.hovered
				&& (request.transparency != -1)
				) {

			appearance = (Appearance) appearance.cloneNodeComponent(true);
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(
					TransparencyAttributes.FASTEST
					);
			transparencyAttributes.setTransparency(request.transparency);
			appearance.setTransparencyAttributes(transparencyAttributes);
		}

		if ((AppContext3.getInstance() != null) &&
				AppContext3.getInstance().isWireframe()) {
			appearance =
					(Appearance) appearance.cloneNodeComponent(true);
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			appearance.setPolygonAttributes(polygonAttributes);
		}
		return appearance;
	}

	/**
	 * Returns a specified appearance property set, with the specified
	 * transparency.
	 *
	 * @param appearanceName
	 *            the appearance name
	 * @param stateFunction
	 *            the state function
	 * @param isMesh
	 *            the is mesh
	 * @param transparency
	 *            the transparency
	 * @param colorName
	 *            the color name
	 * @param purpose
	 *            the purpose
	 * @param color
	 *            the color
	 * @param dh
	 *            the dh
	 * @param depthTest
	 *            the depth test
	 * @return the styled appearance
	 */
	public Appearance getStyledAppearance (
			String appearanceName,
			HandleState stateFunction,
			boolean isMesh,
			float transparency,
			String colorName,
			String purpose,
			Color color,
			AppearanceProvider dh,
			boolean depthTest
			) {
		Appearance appearance = lookupAppearance(
				stateFunction,
				appearanceName,
				colorName,
				isMesh,
				null,
				color,
				dh,
				depthTest
				);

		if (
				!(lookupStrings[93].equals(colorName))
				&& (stateFunction != HandleState.SELECTED)
				&& (stateFunction != HandleState.HOVERED)
				&& (transparency != -1)
				) {
			appearance = (Appearance) appearance.cloneNodeComponent(true);
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(
					TransparencyAttributes.FASTEST
					);
			transparencyAttributes.setTransparency(transparency);
			appearance.setTransparencyAttributes(transparencyAttributes);
		}

		if ((AppContext3.getInstance() != null) &&
				AppContext3.getInstance().isWireframe()) {
			appearance =
					(Appearance) appearance.cloneNodeComponent(true);
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			appearance.setPolygonAttributes(polygonAttributes);
		}
		return appearance;
	}


	private static final Map<String, AppearanceFactory> shaderFactories = new ConcurrentHashMap<>();

	// the factory of textured shapes' appearances
	public static final AppearanceFactory textures = TexturedAppearance.INSTANCE;

	// the blend flag of a gradient as the shaders take it; gradients blend unless told otherwise
	public static final int DEFAULT_BLEND = toBlendValue(true);
	public static final int DEFAULT_SHADER_VALUE = DEFAULT_BLEND;

	public static int toBlendValue(boolean blend) {
		return blend ? 1 : 0;
	}

	// the shader program; the fixed-function factory (no-argument constructor) has none
	private Resources shader;

	// the appearances this factory made for canvases
	protected final List<Appearance> appearances = new CopyOnWriteArrayList<>();

	// a factory of appearances drawn by the named shader program
	protected AppearanceFactory(String shaderName) {
		this.shader = Resources.load(shaderName);
	}

	private static AppearanceFactory sharedFactory;

	// the factory that keeps the appearances of the shapes' requests
	public static synchronized AppearanceFactory shared() {
		if (sharedFactory == null)
			sharedFactory = new AppearanceFactory();
		return sharedFactory;
	}

	// the factory of the named shader program; one for each name
	public static AppearanceFactory load(String name) {
		return shaderFactories.computeIfAbsent(name, AppearanceFactory::new);
	}

	public static AppearanceFactory get(String name) {
		return load(name);
	}

	public static AppearanceFactory getFactory(String name) {
		return load(name);
	}

	public Appearance createAppearance(Canvas3D canvas) {
		ShaderAppearance appearance = shader.createShaderAppearance(canvas);
		appearances.add(appearance);
		initialize(appearance);
		return appearance;
	}

	public Appearance newAppearance(Canvas3D canvas) {
		return createAppearance(canvas);
	}

	// lets the appearance take textures after it is made
	protected void initialize(Appearance appearance) {
		if (appearance.isLive())
			return;
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
	}

	protected boolean isNotShaderAppearance(Appearance appearance) {
		return !(appearance instanceof ShaderAppearance);
	}

	// the canvas an appearance of this factory was made for, or null
	private static Canvas3D canvasOf(Appearance appearance) {
		return appearance.getUserData() instanceof CanvasBinding binding ? binding.canvas : null;
	}

	// the texture of the resource for the appearance's canvas
	protected Texture textureFor(Appearance appearance, app.core.TextureResource resource) {
		Canvas3D canvas = canvasOf(appearance);
		return canvas == null ? resource.getJava3dTexture() : resource.getTexture(canvas);
	}

	protected Texture textureFor(Appearance appearance, TextureHolder holder) {
		Canvas3D canvas = canvasOf(appearance);
		return canvas == null ? holder.getTexture() : holder.textureFor(new TextureKey(canvas));
	}

	public ShaderAppearance createShaderAppearance(Canvas3D canvas) {
		return shader.createShaderAppearance(canvas);
	}

	// a new appearance of this shader that starts with the attribute values of the given one
	public ShaderAppearance createAppearance(ShaderAppearance source) {
		ShaderAppearance appearance = shader.createShaderAppearance(null);
		ShaderAttributeSet attributes = source == null ? null : source.getShaderAttributeSet();
		if (attributes != null) {
			for (ShaderAttribute attribute : attributes.getAll()) {
				if (attribute instanceof ShaderAttributeObject value) {
					shader.setShaderValue(appearance, value.getAttributeName(), value.getValue());
				}
			}
		}
		return appearance;
	}

	// the named shader attribute of the appearance; made with the type's first value when it has none
	public <T> ShaderAttributeHolder getParameter(ShaderAppearance appearance, String name, Class<T> type) {
		if (appearance.getShaderAttributeSet() == null) {
			appearance.setShaderAttributeSet(new ShaderAttributeSet());
		}
		ShaderAttribute attribute = appearance.getShaderAttributeSet().get(name);
		if (!(attribute instanceof ShaderAttributeObject)) {
			shader.setShaderValue(appearance, name, initialValue(type));
			attribute = appearance.getShaderAttributeSet().get(name);
		}
		return new ShaderAttributeHolder((ShaderAttributeObject) attribute, appearance);
	}

	public <T> ShaderAttributeHolder create(ShaderAppearance appearance, String name, Class<T> type) {
		return getParameter(appearance, name, type);
	}

	public <T> ShaderAttributeHolder createAttribute(ShaderAppearance appearance, String name, Class<T> type) {
		return getParameter(appearance, name, type);
	}

	private static Object initialValue(Class<?> type) {
		if (type == Float.class) {
			return 0.0f;
		}
		if (type == Integer.class) {
			return 0;
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	public void setParameter(ShaderAppearance appearance, String name, float value) {
		shader.setShaderValue(appearance, name, value);
	}

	public void setParameter(ShaderAppearance appearance, String name, int value) {
		shader.setShaderValue(appearance, name, value);
	}

	// shaders take a flag as an int
	public void setParameter(ShaderAppearance appearance, String name, boolean value) {
		shader.setShaderValue(appearance, name, toShaderValue(value));
	}

	public static int toShaderValue(boolean value) {
		return value ? 1 : 0;
	}

	public void setParameter(ShaderAppearance appearance, String name, Float[] values) {
		shader.setShaderValue(appearance, name, values);
	}

	public void setParameter(ShaderAppearance appearance, String name, Tuple3f[] values) {
		shader.setShaderValue(appearance, name, values);
	}

	// the shader keeps a vector of its own class
	public void setParameter(ShaderAppearance appearance, String name, Tuple4f value) {
		shader.setShaderValue(appearance, name, new Vector4f(value));
	}

	public void setUniform(ShaderAppearance appearance, String name, Float value) {
		shader.setUniform(appearance, name, value);
	}

	public void setUniform(ShaderAppearance appearance, String name, float value, boolean required) {
		shader.setUniformValue(appearance, name, value, required);
	}

	public void setTexture(Appearance appearance, int unit, TextureHolder texture) {
		applyTexture(appearance, unit, texture);
	}

	public void setTexture(Appearance appearance, int unit, app.core.TextureResource texture) {
		applyTexture(appearance, unit, texture);
	}

	protected AppearanceFactory applyTexture(Appearance appearance, int unit, app.core.TextureResource texture) {
		return applyTexture(appearance, unit, textureFor(appearance, texture));
	}

	protected AppearanceFactory applyTexture(Appearance appearance, int unit, TextureHolder texture) {
		return applyTexture(appearance, unit, textureFor(appearance, texture));
	}

	private AppearanceFactory applyTexture(Appearance appearance, int unit, Texture texture) {
		TextureUnitState[] units = appearance.getTextureUnitState();
		if (units == null || units.length <= unit) {
			TextureUnitState[] grown = new TextureUnitState[unit + 1];
			if (units != null) {
				System.arraycopy(units, 0, grown, 0, units.length);
			}
			units = grown;
		}
		if (units[unit] == null) {
			units[unit] = new TextureUnitState();
			units[unit].setCapability(TextureUnitState.ALLOW_STATE_WRITE);
		}
		units[unit].setTexture(texture);
		appearance.setTextureUnitState(units);
		return this;
	}

	public void release(ShaderAppearance appearance) {
		shader.release(appearance);
	}

	// drops the shader values set on the appearance
	public void reset(ShaderAppearance appearance) {
		shader.release(appearance);
	}

	public void clear(ShaderAppearance appearance) {
		shader.release(appearance);
	}
}

/*
 * Converts between AWT colors and CAD Exchanger appearance and color objects. toAppearance builds
 * an appearance from the color toColor produces, leaving it empty for a null color. toAwtColor
 * reads the RGBA channels back out and returns null when no appearance is given.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class AppearanceConverter
{
	/* Encoded strings */
	private static final String errorMessage = decode("");

	/**
	 * Each character is XORed with keySeed 0x42 combined with one of seven constants picked by
	 * position modulo 7, so index 7 reuses the constant of index 0.
	 */
	private static String decode(String encodedString) {
		char[] fr = encodedString.toCharArray();
		int keySeed = 0x42, textKey = 0x26;
		int i = 0;
		do {
			fr[i] ^= (keySeed ^ ((i % 7) == 0 ? 0x11
					: (i % 7) == 1 ? 0x7e
							: (i % 7) == 2 ? 0x6e
									: (i % 7) == 3 ? 0x70
											: (i % 7) == 4 ? 0x09
													: (i % 7) == 5 ? 0x57 : textKey));
		} while (++i < fr.length);
		return new String(fr).intern();
	}
	
	/**
	 * Creates an appearance from the color of a document, or an empty appearance for any other element.
	 */
	public static ModelData_Appearance toAppearance(ModelElement element)
	{
		if (element instanceof ModelDocument)
			return toAppearance(((ModelDocument)element).getColor());
		return new ModelData_Appearance();
	}
	
	public static ModelData_Appearance toAppearance(Color color)
	{
		ModelData_Appearance appearance = new ModelData_Appearance();
		
		if (color != null)
			appearance.Set(toColor(color));
		
		return appearance;
	}
	
	public static ModelData_Color toColor(Color color)
	{
		// The color object is returned either way; for a null color it stays in its default state
		// and the error message is logged.
		int[] flags = GeometryConverter.getCache();
		ModelData_Color colorObject = new ModelData_Color();
		
		if (color != null)
		{
			// The channels are copied as AWT's 0–255 integers, alpha included.
			colorObject.Set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			if (flags != null)
				return colorObject;
		}
		
		Log.logger.error(errorMessage);
		
		return colorObject;
	}
	
	public static Color toAwtColor(ModelData_Appearance appearance)
	{
		if (appearance != null)
		{
			ModelData_Color colorObject = new ModelData_Color();
			appearance.ToColor(colorObject);
			if (colorObject != null)
				return new Color(colorObject.R(), colorObject.G(), colorObject.B(), colorObject.A());
		}
		return null;
	}
}

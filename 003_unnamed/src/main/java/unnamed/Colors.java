/*
 * Holds a fixed RGB palette, role names that reuse palette entries, two step sizes, and helpers
 * that shift all three channels by the same amount while keeping alpha.
 */
package unnamed;

import java.awt.Color;

public class Colors
{
	public static final Color ORANGE = new Color(242, 121, 0);
	public static final Color GOLD = new Color(255, 200, 0);
	public static final Color LIGHT_YELLOW = new Color(255, 228, 138);
	public static final Color RED = new Color(220, 0, 0);
	public static final Color DUSTY_PINK = new Color(200, 170, 170);
	public static final Color DARK_GREEN = new Color(0, 160, 0);
	public static final Color GREEN = new Color(0, 220, 0);
	public static final Color SAGE = new Color(170, 200, 170);
	public static final Color PURPLE = new Color(112, 85, 164);
	public static final Color LAVENDER = new Color(205, 175, 248);
	public static final Color CYAN = new Color(0, 255, 255);
	public static final Color MAGENTA = new Color(255, 0, 255);
	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color SKY_BLUE = new Color(135, 206, 250);
	public static final Color DARK_BLUE = new Color(0, 0, 139);
	public static final Color LIGHT_GRAY = new Color(225, 225, 225);


	/**
	 * The role names share the palette's Color objects, so SHADOW, ACCENT and PENDING_COLOR are
	 * all the same instance as ORANGE.
	 */
	public static final Color HIGHLIGHT = LIGHT_YELLOW;
	public static final float SHADE_STEP = 0.05f;
	public static final Color SHADOW = ORANGE;
	public static final float HOVER_STEP = 0.1f;
	public static final Color HIGHLIGHT_ALT = HIGHLIGHT;
	public static final Color ACCENT = ORANGE;
	public static final Color DEFAULT = RED;
	public static final Color WARNING = RED;
	public static final Color PENDING_COLOR = ORANGE;
	public static final Color focusBackground = HIGHLIGHT;
	public static final Color progressForeground = DARK_GREEN;

	/**
	 * Subtracts the same amount from each channel and clamps at 0, so darken(ORANGE, 130) gives
	 * (112, 0, 0); a negative amount that pushes a channel above 255 makes the Color constructor
	 * throw.
	 */
	public static Color darken(Color color, int subtract)
	{
		int r = color.getRed() - subtract;
		int g = color.getGreen() - subtract;
		int b = color.getBlue() - subtract;

		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;

		return new Color(r, g, b, color.getAlpha());
	}

	/**
	 * Mirrors darken: it adds to each channel and caps at 255, so lighten(GOLD, 100) gives (255,
	 * 255, 100).
	 */
	public static Color lighten(Color color, int add)
	{
		int r = color.getRed() + add;
		int g = color.getGreen() + add;
		int b = color.getBlue() + add;

		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;

		return new Color(r, g, b, color.getAlpha());
	}
}

package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

public class ShapeInfo
{
    /**
     * No key field may contain a tab. createAppearance splits on it and reads fields by position,
     * so a tab inside a style or name would shift every later field.
     */
    private static final String SEPARATOR = "\t";

    private final String name;
    private final boolean generated;
    private final Path path;

    private ShapeInfo(final String name, final boolean generated, final Path path)
    {
        this.name = name;
        this.generated = generated;
        this.path = path;
    }

    /**
     * Paths.get throws InvalidPathException for a string it cannot parse, and a null path fails
     * here too.
     */
    public static ShapeInfo create(final String name, final boolean generated, final String path)
    {
        return new ShapeInfo(name, generated, Paths.get(path));
    }

    /**
     * Joins the state, the style, the colour and the options of an appearance into one key;
     * a style that has no registered component counts as the default style.
     */
    public static String createKey(final HandleState state, final String style, final String shaderName, final boolean lit,
            final String textCode, final Color color, final AppearanceProvider provider, final boolean enabled,
            final Map<String, TransparencyAttributes> transparencies, final Map<String, PolygonAttributes> polygons,
            final Map<String, LineAttributes> lines, final Map<String, PointAttributes> points, final Map<String, Material> materials)
    {
        String knownStyle = style == null ? "" : style;
        // A style absent from all five maps is keyed as the empty style, so all such styles share
        // one key.
        if (!transparencies.containsKey(knownStyle) && !polygons.containsKey(knownStyle) && !lines.containsKey(knownStyle)
                && !points.containsKey(knownStyle) && !materials.containsKey(knownStyle))
        {
            knownStyle = "";
        }
        // The field order is fixed, and createAppearance reads fields by index: state 0, style 1,
        // shader 2, lit 3, text 4, colour 5, provider 6, enabled 7. A null state is keyed as
        // UNSELECTED. The colour is written as hex ARGB, so opaque red gives "ffff0000".
        return String.join(SEPARATOR,
                (state == null ? HandleState.UNSELECTED : state).name(),
                knownStyle,
                shaderName == null ? "" : shaderName,
                Boolean.toString(lit),
                textCode == null ? "" : textCode,
                color == null ? "" : Integer.toHexString(color.getRGB()),
                provider == null || provider.getName() == null ? "" : provider.getName(),
                Boolean.toString(enabled));
    }

    /**
     * Builds the appearance that a key made by {@link #createKey} describes.
     */
    public static Appearance createAppearance(final String key, final Map<String, TransparencyAttributes> transparencies,
            final Map<String, PolygonAttributes> polygons, final Map<String, LineAttributes> lines,
            final Map<String, PointAttributes> points, final Map<String, Material> materials, final LineAttributes baseLine,
            final RenderingAttributes baseRendering, final float primaryRadius, final float mediumRadius, final float outerRadius,
            final float shininess)
    {
        // Limit -1 keeps trailing empty fields, so every index stays where createKey put it.
        // Fields 2, 4 and 6 are not read here; they only keep keys of otherwise equal appearances
        // apart.
        final String[] fields = key.split(SEPARATOR, -1);
        final HandleState state = HandleState.valueOf(fields[0]);
        final String style = fields[1];
        final boolean lit = Boolean.parseBoolean(fields[3]);
        // The colour is parsed as a long because hex with an alpha of 0x80 or more, such as
        // "ffff0000", is out of int range for Integer.parseInt. The cast restores the ARGB int,
        // and true keeps its alpha. An empty field means opaque white.
        final Color color = fields[5].isEmpty() ? Color.WHITE : new Color((int) Long.parseLong(fields[5], 16), true);
        final boolean enabled = Boolean.parseBoolean(fields[7]);

        final Color shown = enabled ? color : color.darker();
        final Color3f rgb = new Color3f(shown.getRGBColorComponents(null));
        final Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(rgb, ColoringAttributes.NICEST));

        final Material material = materials.get(style);
        if (material != null)
        {
            // The registered material is cloned, so changes to this appearance's material do not
            // reach the registered one.
            appearance.setMaterial((Material) material.cloneNodeComponent(true));
        }
        else if (lit)
        {
            // Only a lit key gets a default material; an unlit key with no registered material has
            // none.
            final Material m = new Material();
            m.setDiffuseColor(rgb);
            m.setShininess(shininess);
            m.setLightingEnable(true);
            appearance.setMaterial(m);
        }

        final PolygonAttributes polygon = polygons.get(style);
        appearance.setPolygonAttributes(polygon != null ? polygon : new PolygonAttributes());

        final TransparencyAttributes transparency = transparencies.get(style);
        if (transparency != null)
        {
            appearance.setTransparencyAttributes(transparency);
        }
        else if (shown.getAlpha() < 255)
        {
            // Without a registered transparency, the colour's alpha sets one. Alpha 64 gives 1 -
            // 64/255, about 0.75.
            appearance.setTransparencyAttributes(
                    new TransparencyAttributes(TransparencyAttributes.NICEST, 1.0f - shown.getAlpha() / 255.0f));
        }

        final LineAttributes line = lines.get(style);
        if (line != null)
        {
            appearance.setLineAttributes(line);
        }
        else if (baseLine != null)
        {
            appearance.setLineAttributes(baseLine);
        }

        final PointAttributes point = points.get(style);
        if (point != null)
        {
            appearance.setPointAttributes(point);
        }
        else
        {
            // UNSELECTED uses the primary radius, HOVERED the medium one, and every other state
            // the outer one. The point size is twice the radius, so radius 3 gives 6.
            final float size = switch (state)
            {
                case UNSELECTED -> primaryRadius;
                case HOVERED -> mediumRadius;
                default -> outerRadius;
            };
            appearance.setPointAttributes(new PointAttributes(2.0f * size, true));
        }

        if (baseRendering != null)
        {
            appearance.setRenderingAttributes(baseRendering);
        }
        return appearance;
    }

    public Path getPath()
    {
        return this.path;
    }

    @Override
    public String toString()
    {
        // The form is name, then "*" if generated, then "=" and the path, for example
        // "roof*=out/roof.obj".
        return this.name + (this.generated ? "*" : "") + "=" + this.path;
    }
}

package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

import geometry.RgbColor;

// The appearance key of a styled primitive and the appearance built back from it: the key names the
// state, the attribute entries (of the primitive's own key, else of its render type), the material
// and the fill colour, so equal keys share one appearance.
final class StyleAppearanceBuilder {
    private static final String SEPARATOR = "\u0001";
    private static final String NO_COLOR = "-";

    private StyleAppearanceBuilder() {
    }

    static String buildKey(HandleState state, String renderType, String primitiveKey, boolean ignoreFillColor,
            String material, Color fillColor, AppearanceProvider options, boolean whiteFillColor,
            Map<String, TransparencyAttributes> transparencies, Map<String, PolygonAttributes> polygons,
            Map<String, LineAttributes> lines, Map<String, PointAttributes> points, Map<String, Material> materials) {
        Color color;
        if (whiteFillColor) {
            color = Color.WHITE;
        } else if (ignoreFillColor || fillColor == null) {
            color = null;
        } else {
            color = StyleAppearances.resolveFillColor(state, renderType, fillColor, null);
        }
        String materialKey = material != null && materials.containsKey(material) ? material : "";
        return String.join(SEPARATOR,
                (state != null ? state : HandleState.UNSELECTED).name(),
                entryKey(transparencies, primitiveKey, renderType),
                entryKey(polygons, primitiveKey, renderType),
                entryKey(lines, primitiveKey, renderType),
                entryKey(points, primitiveKey, renderType),
                materialKey,
                color == null ? NO_COLOR : Integer.toHexString(color.getRGB()));
    }

    // the primitive's own entry comes before the one of its render type
    private static String entryKey(Map<String, ?> entries, String primitiveKey, String renderType) {
        if (primitiveKey != null && !primitiveKey.isEmpty() && entries.containsKey(primitiveKey))
            return primitiveKey;
        if (renderType != null && entries.containsKey(renderType))
            return renderType;
        return "";
    }

    static Appearance build(String key, Map<String, TransparencyAttributes> transparencies,
            Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
            Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
            RenderingAttributes renderingAttributes, float thickness, float lineWidth, float wideLineWidth,
            float shininess) {
        String[] parts = key.split(SEPARATOR, -1);
        HandleState state = HandleState.valueOf(parts[0]);
        Appearance appearance = new Appearance();

        TransparencyAttributes transparency = transparencies.get(parts[1]);
        if (transparency != null)
            appearance.setTransparencyAttributes(transparency);

        PolygonAttributes polygon = polygons.get(parts[2]);
        if (polygon != null)
            appearance.setPolygonAttributes(polygon);

        LineAttributes line = lines.get(parts[3]);
        if (line == null) {
            boolean wide = state == HandleState.SELECTED || state == HandleState.HOVERED;
            if (wide) {
                line = new LineAttributes(wideLineWidth > 0f ? wideLineWidth : 2f, LineAttributes.PATTERN_SOLID, true);
            } else if (lineAttributes != null) {
                line = lineAttributes;
                if (lineWidth > 0f && line.getLineWidth() != lineWidth && !line.isLive())
                    line.setLineWidth(lineWidth);
            }
        }
        if (line != null)
            appearance.setLineAttributes(line);

        PointAttributes point = points.get(parts[4]);
        if (point == null && thickness > 0f)
            point = new PointAttributes(thickness, true);
        if (point != null)
            appearance.setPointAttributes(point);

        Color color = NO_COLOR.equals(parts[6]) ? null : new Color((int) Long.parseLong(parts[6], 16), true);
        Material stored = parts[5].isEmpty() ? null : materials.get(parts[5]);
        Material material;
        if (stored != null) {
            material = (Material) stored.cloneNodeComponent(true);
            if (color != null)
                material.setDiffuseColor(new RgbColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f));
        } else if (color != null) {
            material = StyleAppearances.createMaterial(color.getRed(), color.getGreen(), color.getBlue(), shininess);
        } else {
            material = null;
        }
        if (material != null)
            appearance.setMaterial(material);

        if (renderingAttributes != null)
            appearance.setRenderingAttributes(renderingAttributes);
        return appearance;
    }
}

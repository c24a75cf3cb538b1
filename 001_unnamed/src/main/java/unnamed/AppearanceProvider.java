package unnamed;

import geometry2.Rgb;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;

public interface AppearanceProvider {
    Transform3D getTransform();

    double getScale();

    String getName();

    default AppearanceCache getAppearanceFactory() {
        return SharedCache.CACHE;
    }

    static Appearance create(Object state, String name, String texture, boolean wireframe, Object extra, Color color,
            Object canvas, boolean lit) {
        Appearance appearance = new Appearance();
        Color3f c = new Color3f((color == null ? Color.WHITE : color).getRGBColorComponents(null));
        appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.NICEST));
        if (lit) {
            Material material = new Material();
            material.setDiffuseColor(c);
            material.setAmbientColor(c);
            material.setLightingEnable(true);
            appearance.setMaterial(material);
        }
        if (wireframe)
            appearance.setPolygonAttributes(
                    new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0f));
        return appearance;
    }

    static Appearance createAppearance(Object state, String name, String texture, boolean wireframe, Object extra,
            Color color, Object canvas, boolean lit) {
        return create(state, name, texture, wireframe, extra, color, canvas, lit);
    }

    // the colour configured for handles of the palette class in that state, null where none is
    static Rgb findColor(HandleState state, boolean hovered, String paletteClass, Object extra,
            AppearanceProvider provider) {
        if (state == HandleState.SELECTED_VERTEX)
            return AppearanceCache.selectedVertexRgb;
        if (hovered || state == HandleState.HOVERED)
            return AppearanceCache.hoverColorOverrides.get(paletteClass);
        if (state == HandleState.SELECTED)
            return AppearanceCache.selectedColorOverrides.get(paletteClass);
        return AppearanceCache.colorOverrides.get(paletteClass);
    }

    static Color resolveColor(HandleState state, String paletteClass, Color base, Object extra,
            AppearanceProvider provider) {
        if (state == HandleState.SELECTED_VERTEX)
            return AppearanceCache.selectedVertexColor;
        Rgb rgb = findColor(state, false, paletteClass, extra, provider);
        return rgb != null ? AppearanceCache.rgbToColor(rgb) : base;
    }

    final class SharedCache {
        static final AppearanceCache CACHE = new AppearanceCache();
    }
}

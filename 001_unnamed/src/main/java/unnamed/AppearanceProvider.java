package unnamed;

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

    final class SharedCache {
        static final AppearanceCache CACHE = new AppearanceCache();
    }
}

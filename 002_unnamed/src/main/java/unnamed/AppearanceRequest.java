package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

// the properties of one appearance asked of the AppearanceFactory
public class AppearanceRequest {
    public final String name;
    public final boolean depthTest;
    public final AppearanceProvider camera;

    public boolean selected;
    public boolean hovered;
    public boolean isMesh;
    public String colorName = "";
    /**
     * -1 while opacity has not been called
     */
    public float transparency = -1;
    public Color color;

    public AppearanceRequest(String name, boolean depthTest, AppearanceProvider camera) {
        this.name = name;
        this.depthTest = depthTest;
        this.camera = camera;
    }

    /**
     * each of these setters changes this request and returns it, so calls chain before build
     */
    public AppearanceRequest highlighted(boolean selected) {
        this.selected = selected;
        return this;
    }

    public AppearanceRequest thick(boolean hovered) {
        this.hovered = hovered;
        return this;
    }

    public AppearanceRequest culled(boolean isMesh) {
        this.isMesh = isMesh;
        return this;
    }

    public AppearanceRequest style(String colorName) {
        this.colorName = colorName;
        return this;
    }

    public AppearanceRequest opacity(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public AppearanceRequest color(Color color) {
        this.color = color;
        return this;
    }

    public Appearance build() {
        // with no camera the factory is not asked; a blank appearance is given instead
        if (camera == null)
            return AppearanceFactory.blankAppearance();
        return AppearanceFactory.shared().getAppearance(this);
    }
}

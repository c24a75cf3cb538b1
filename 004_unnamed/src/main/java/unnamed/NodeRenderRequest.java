package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

/**
 * Settings for one node's look, set through chained calls and turned into an Appearance by build.
 */
public class NodeRenderRequest {
    private static final StyleAppearances STYLES = new StyleAppearances();

    public final String renderType;
    public final boolean primitiveColor;
    public final AppearanceProvider options;
    public boolean selected;
    public boolean hovered;
    public boolean emphasized;
    public String documentKey;
    public Color edgeColor;
    public Color color;
    public boolean whiteFillColor;
    public float transparency = -1;

    public NodeRenderRequest(String renderType, boolean primitiveColor, AppearanceProvider options) {
        this.renderType = renderType;
        this.primitiveColor = primitiveColor;
        this.options = options;
    }

    public NodeRenderRequest setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public NodeRenderRequest setHovered(boolean hovered) {
        this.hovered = hovered;
        return this;
    }

    /**
     * The label is stored as documentKey; there is no separate label field.
     */
    public NodeRenderRequest setLabel(String label) {
        this.documentKey = label;
        return this;
    }

    public NodeRenderRequest setEdgeColor(Color edgeColor) {
        this.edgeColor = edgeColor;
        return this;
    }

    public NodeRenderRequest setColor(Color color) {
        this.color = color;
        return this;
    }

    /**
     * Every request shares one static StyleAppearances, which reads the fields as they stand at
     * this call.
     */
    public Appearance build() {
        return STYLES.getNodeAppearance(this);
    }
}

package unnamed;

import app.image.TemplateMethod;

import java.awt.Color;
import java.nio.file.Path;

// how an exported object is drawn: the style kept in its exported settings (PathTube, AreaSelection, CurveShape each
// fill the part that concerns them); a plain holder of what they set
public class StyleSettings {
	// lines and labels (PathTube)
	public double offset;
	public boolean dashed;
	/**
	 * Only these fields have non-zero defaults; every other one starts at zero, false or null
	 * until an exporter sets it.
	 */
	public boolean visible = true;
	public int lineWidth = 1;
	public TemplateMethod lineStyle = TemplateMethod.STANDARD;
	public boolean showLabels;
	public boolean showNames;
	public boolean showValues;
	public boolean showUnits;
	// frames and text (AreaSelection)
	public double elevation;
	public boolean showFrame;
	public boolean showGrid;
	public TemplateMethod renderMode = TemplateMethod.STANDARD;
	public boolean bold;
	public int fontSize;
	public int borderWidth;
	public int padding;
	// textured, raised surfaces (CurveShape)
	public boolean recompute;
	public Path cachePath;
	public String textureName;
	public Path texturePath;
	public boolean raisedEdges;
	public boolean raised;
	public Color edgeColor;
	public double edgeWidth;
	public double edgeDepth;
	public int edgeMode;

	private Color textColor;
	private Color backColor;
	private Color lineColor;
	private Color fillColor;
	/**
	 * Both arrays hold left, top, right, bottom in that order, as the setters below fill them, and
	 * start at 0.
	 */
	private final int[] insets = new int[4];
	private final int[] margins = new int[4];
	private Plane plane;
	private AppContext4 planeContext;

	public void setTextColor(Color color) {
		this.textColor = color;
	}

	public void setBackColor(Color color) {
		this.backColor = color;
	}

	public void setLineColor(Color color) {
		this.lineColor = color;
	}

	public void setFillColor(Color color) {
		this.fillColor = color;
	}

	public void setLeftInset(int inset) {
		insets[0] = inset;
	}

	public void setTopInset(int inset) {
		insets[1] = inset;
	}

	public void setRightInset(int inset) {
		insets[2] = inset;
	}

	public void setBottomInset(int inset) {
		insets[3] = inset;
	}

	public void setMarginLeft(int margin) {
		margins[0] = margin;
	}

	public void setMarginTop(int margin) {
		margins[1] = margin;
	}

	public void setMarginRight(int margin) {
		margins[2] = margin;
	}

	public void setMarginBottom(int margin) {
		margins[3] = margin;
	}

	// the plane the surface is drawn on
	public void setPlane(Plane plane) {
		// Only the plane is replaced; a context given earlier through the two-argument form stays
		// with the new plane.
		this.plane = plane;
	}

	// the plane and the scene it lies in
	public void setPlane(Plane plane, AppContext4 context) {
		this.plane = plane;
		this.planeContext = context;
	}
}

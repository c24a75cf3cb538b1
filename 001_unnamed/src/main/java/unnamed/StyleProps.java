package unnamed;

import java.awt.Color;
import java.nio.file.Path;

import app.image.TemplateMethod;

public class StyleProps {
	public boolean filled;
	public boolean outlined;
	public boolean shadowed;
	public boolean antialiased;
	public boolean labelsVisible;
	public boolean arrowsVisible;
	public boolean highlighted;
	public boolean showEdges;
	public boolean showVertices;
	public boolean showNormals;
	public boolean tiled;
	public boolean stretched;
	public boolean fixedScale;
	public boolean mipmap;
	/**
	 * Line width, edge width, fill opacity and both scales start at 1; the offsets start at 0.
	 */
	public float lineWidth = 1f;
	public double offset;
	public double transparency;
	public double rotation;
	public int detailLevel;
	public int mappingMode;
	public int filterMode;
	public double wrapMode;
	public int blendMode;
	/**
	 * Starts at UNDEFINED rather than null.
	 */
	public TemplateMethod template = TemplateMethod.UNDEFINED;
	/**
	 * Like every boolean here, visible and exportable start false.
	 */
	public boolean visible;
	public boolean exportable;
	public boolean flipped;
	public Path sourcePath;
	public Path outputPath;
	public String cacheKey;
	public double minZoom;
	public double maxZoom;
	public double zoomStep;
	public int layer;

	/**
	 * The colors start null and stay so until set.
	 */
	private Color lineColor;
	private Color selectedLineColor;
	private Color fillColor;
	private Color selectedFillColor;
	private Color edgeColor;
	private Color topColor;
	private Color sideColor;
	private Color endColor;
	private float edgeWidth = 1f;
	private double fillOpacity = 1d;
	private double scaleX = 1d;
	private double scaleY = 1d;
	private double offsetX;
	private double offsetY;
	private ListUtil plane;
	private BundleBase bundle;

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public void setSelectedLineColor(Color selectedLineColor) {
		this.selectedLineColor = selectedLineColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setSelectedFillColor(Color selectedFillColor) {
		this.selectedFillColor = selectedFillColor;
	}

	public void setEdgeColor(Color edgeColor) {
		this.edgeColor = edgeColor;
	}

	public void setTopColor(Color topColor) {
		this.topColor = topColor;
	}

	public void setSideColor(Color sideColor) {
		this.sideColor = sideColor;
	}

	public void setEndColor(Color endColor) {
		this.endColor = endColor;
	}

	public void setEdgeWidth(float edgeWidth) {
		this.edgeWidth = edgeWidth;
	}

	public void setFillOpacity(double fillOpacity) {
		this.fillOpacity = fillOpacity;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Keeps any bundle from an earlier two-argument call.
	 */
	public void setPlane(ListUtil plane) {
		this.plane = plane;
	}

	// the plane as given in the bundle's frame
	public void setPlane(ListUtil plane, BundleBase bundle) {
		this.plane = plane;
		this.bundle = bundle;
	}
}

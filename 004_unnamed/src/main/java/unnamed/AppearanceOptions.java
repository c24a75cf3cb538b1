package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point22;
import java.awt.Color;
import java.awt.Rectangle;
import org.jogamp.java3d.Appearance;

public class AppearanceOptions {
	public double fieldOfView;
	public double height;
	public double width;
	public Rectangle bounds;
	public Object locationOnScreen;
	public boolean view;
	public DoubleMatrix4 viewTransform;
	public boolean picker;
	public GraphicsContext3D graphicsContext;
	public Object storagePath;
	public boolean active;
	public SetOwner setOwner;
	public Object editor;
	public Object viewContext;
	public String viewState;
	public String settings;

	public void addRenderHook(SpinnerOverlayLoader spinnerOverlayLoader) {
	}

	public void addRenderListener(NodeFilter nodeFilter) {
	}

	public static Color colorFor(InteractionState interactionState, String text, Object value, Object value2, AppearanceOptions appearanceOptions) {
		return null;
	}

	public void computeRay(DoubleVector3 doubleVector3, DoublePoint3 doublePoint3, DoubleVector3 doubleVector32, Object value) {
	}

	public static Appearance getAppearance(InteractionState interactionState, String text, String text2, boolean flag, Object value, Color color, AppearanceOptions appearanceOptions, boolean flag2) {
		return null;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public DoublePoint3 getCursorPoint(Object value) {
		return null;
	}

	public Object getEditor() {
		return editor;
	}

	public double getFieldOfView() {
		return fieldOfView;
	}

	public GraphicsContext3D getGraphicsContext() {
		return graphicsContext;
	}

	public double getHeight() {
		return height;
	}

	public Object getLocationOnScreen() {
		return locationOnScreen;
	}

	public boolean getPicker() {
		return picker;
	}

	public SetOwner getSetOwner() {
		return setOwner;
	}

	public String getSettings() {
		return settings;
	}

	public Object getStoragePath() {
		return storagePath;
	}

	public boolean getView() {
		return view;
	}

	public Object getViewContext() {
		return viewContext;
	}

	public String getViewState() {
		return viewState;
	}

	public DoubleMatrix4 getViewTransform() {
		return viewTransform;
	}

	public double getWidth() {
		return width;
	}

	public double getZoom(DoublePoint3 doublePoint3, Object value) {
		return 0;
	}

	public void invalidate() {
	}

	public boolean isActive() {
		return active;
	}

	public void pick(ViewPair viewPair, int n, boolean flag, int n2, boolean flag2) {
	}

	public Object pointerPoint(Object value) {
		return null;
	}

	public Object project(Point2 point2) {
		return null;
	}

	public void rayAt(int n, int n2, Object value) {
	}

	public void setViewTransform(DoubleMatrix4 doubleMatrix4, Object value, boolean flag) {
	}

	public Point22 toScreen(Point2 point2) {
		return null;
	}

	public DoublePoint3 toWorld(int n, int n2) {
		return null;
	}
}

/*
 * Renderer contract that joins PropertyStore and Renderable. It offers readiness, visibility and
 * enabled queries, starts and stops rendering, and has int-returning draw calls for frame,
 * overlay, background and scene at an x, y position. It also exposes indexed views, slots and Java
 * 3D canvas binding, along with first and last index queries, hit testing, node containment checks
 * and change dispatch.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

import geometry.Coordinate;
import geometry.Mode;
import geometry.Point3;
import geometry.Vector3;
public interface Renderer2 extends PropertyStore, Renderable {
   boolean isReady();

   boolean isVisible();

   boolean isEnabled();

   boolean accepts(RenderContext context);

   void setActive(boolean active);

   void startRendering();

   boolean handles(ViewMode mode);

   boolean matches(Context context);

   void stopRendering();

   int drawFrame(int x, int y, AppearanceProvider options, Coordinate coordinate, double value);

   int drawOverlay(int x, int y, AppearanceProvider options, Coordinate coordinate, double value);

   int drawBackground(int x, int y, AppearanceProvider options, Coordinate coordinate, double value);

   int drawScene(int x, int y, Settings5 settings, AppearanceProvider options, Coordinate coordinate, Mode mode, double value);

   int getViewCount();

   Point3 getView(int index, AppearanceProvider options);

   int attachCanvas(Canvas3D canvas);

   boolean hitTest(int x, int y, AppearanceProvider options);

   void refresh();

   void bindCanvas(int index, Canvas3D canvas);

   boolean isIndexValid(int index);

   boolean containsNode(DragHandle handle, AppearanceProvider options);

   void setDirty(boolean dirty);

   boolean isInitialized();

   void dispatch(ChangeType type, boolean flag, Object data);

   Vector3 getSlot(int index, boolean flag);

   int getFirstIndex();

   int getLastIndex();
}

package unnamed;

import geometry2.DoublePoint3;

import java.util.Map;

// property texts of the design objects read into maps
public class Registry {

    // the entries of a property text (as ShapeFactory.parse reads them); null without text
    public static PropertyMap load(String text) {
        // A null parse result gives null rather than an empty map; otherwise every entry is copied
        // over one by one.
        Settings2 settings = ShapeFactory.parse(text);
        if (settings == null) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        for (Map.Entry<Object, Object> entry : settings.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    // the factor a sphere's radius scales by while a handle is dragged: how far the handle, moved on screen with the
    // mouse since the press, is from the centre now against how far it was; not above zero where the view shows neither
    public static double dragRatio(double pressX, double pressY, int x, int y, AppearanceProvider view,
            DoublePoint3 handle, DoublePoint3 center, Object frame) {
        // A missing view, handle or centre gives -1.
        if (view == null || handle == null || center == null) {
            return -1;
        }
        geom.Point32 h = view.project(ProjectSet.toWorld(new DoublePoint3(handle), frame));
        geom.Point32 c = view.project(ProjectSet.toWorld(new DoublePoint3(center), frame));
        // A point the view cannot project also gives -1.
        if (h == null || c == null) {
            return -1;
        }
        double before = Math.hypot(h.x - c.x, h.y - c.y);
        // A handle that sits on the centre would make the division below a division by zero, so it
        // gives -1 as well.
        if (before == 0) {
            return -1;
        }
        // Example: a handle 10 px from the centre, dragged 5 px straight outward, is now 15 px
        // away, so the ratio is 1.5.
        return Math.hypot(h.x + (x - pressX) - c.x, h.y + (y - pressY) - c.y) / before;
    }
}

/*
 * Holds the position of a 3D cursor, moves it in response to points, rays and distance changes,
 * and builds its scene-graph visual. Appearance values start from defaults and are replaced from
 * the owner's settings at construction. Moves go either through a document transform or through
 * the target canvas's eye position, overwrite the held position point, then fire
 * PROPAGATE_CURSOR3D_CHANGE on the owner. Methods that need the eye position depend on setTarget
 * having been given a host with a canvas first.
 */
package unnamed;

import geometry.Bounded;
import geometry.Color3f2;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;

public class Cursor3DHandle {

    /**
     * The scalar defaults below are passed as fallbacks in loadSettings, while the two colours are
     * overwritten by getAs without one.
     */
    private Color3f2 ambientColor = new Color3f2(1.0f, 0.9529412f, 0.60784316f);
    private Color3f2 highlightColor = new Color3f2(0.0f, 1.0f, 0.0f);
    private double shininess = 64.0;
    private double transparency = 0.6000000238418579;
    private double radius = 0.019999999552965164;
    private double lineWidth = 2.0;

    /**
     * Mutable point shared with callers of getPosition; moves change its coordinates rather than
     * replacing the object.
     */
    private Point32 position = new Point32(0.0, 0.0, -1.0);
    private AppContext3 owner;
    private ComponentHost target = null;
    protected ArrayList<AppearanceProvider> listeners = new ArrayList<>();
    /**
     * Filled by the static initializer with 15 entries; loadSettings reads its settings keys from
     * it and projectOntoPlane its log text.
     */
    private static final String[] strings;

    // Decodes two segments of length-prefixed, xor-masked chunks into the string table.
    static {
        String[] table = new String[15];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0016';
        int key = 81;
        int pos = -1;
        boolean lastSegment = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0015';
            key = 71;
            pos = -1;
            lastSegment = true;
        }
        strings = table;
    }

    /**
     * A null colour is ignored; otherwise the existing highlight colour object is updated in
     * place.
     */
    public void setHighlightColor(Color color) {
        if (color != null) {
            highlightColor.set(color.getRed(), color.getGreen(), color.getBlue());
        }
    }

    /**
     * Returns the live point, so changing it moves the cursor without firing a change event.
     */
    public Point32 getPosition() {
        return position;
    }

    public double getDistance() {
        // Needs a target with a canvas; the distance is measured to that canvas's eye position.
        return VectorMath.distance((Bounded) position, (Bounded) new Point32(target.getCanvas().getEyePosition()));
    }

    public ComponentHost getTarget() {
        return target;
    }

    public Cursor3DHandle(AppContext3 appContext) {
        StringTable.getStrings();
        this.owner = appContext;
        // Settings are read here, so the owner must supply its settings store before any cursor is
        // created.
        loadSettings(this.owner.getSettings());
        if (Settings4.getDebugSink() != null) {
            StringTable.setStrings(new String[5]);
        }
    }

    private void loadSettings(SettingsStore settingsStore) {
        ambientColor = settingsStore.getAs(strings[13], Color3f2.class);
        highlightColor = settingsStore.getAs(strings[1], Color3f2.class);
        // The current field value is the fallback, so a missing key keeps the default.
        shininess = settingsStore.getDouble(strings[8], shininess);
        transparency = settingsStore.getDouble(strings[3], transparency);
        radius = settingsStore.getDouble(strings[4], radius);
        lineWidth = settingsStore.getDouble(strings[0], lineWidth);
    }

    public void setTarget(ComponentHost target) {
        // A null target, or one without a canvas, is ignored, so the target cannot be cleared
        // through this method.
        if (this.target != target && target != null && target.getCanvas() != null) {
            this.target = target;
        }
    }

    public void setPosition(Point32 position, Document5 document5) {
        // Null points are ignored rather than treated as the origin.
        if (position == null) {
            return;
        }
        moveTo(position.x, position.y, position.z, document5);
    }

    public void moveTo(double dx, double dy, double dz, Document5 doc) {
        // The coordinates are mapped through doc before use, then set into the held point so
        // existing references see the move.
        Point32 newPos = Document5.transformPoint(dx, dy, dz, doc);
        this.position.set(newPos);
        owner.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void projectOntoPlane(Vector3 rayDirection, Document5 doc) {
        String[] sharedStrings = StringTable.getStrings();
        // Without a target or a canvas there is no eye position, so nothing moves and no event
        // fires.
        if (this.target == null) {
            return;
        }
        if (this.target.getCanvas() == null) {
            return;
        }

        Vector3 localRay = null;
        // The ray is brought into doc's space and normalized, then intersectRay is given a point
        // at the cursor's current height, the unit y vector, the eye position and that ray.
        try {
            localRay = new Vector3(rayDirection);
            localRay = Document5.transformVector(localRay, doc);
            localRay.normalize();
            Point32 cameraPos = new Point32(this.target.getCanvas().getEyePosition());
            Point32 origin = new Point32(0.0, this.position.y, 0.0);
            Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
            Point32 projected = VectorMath.intersectRay(origin, yAxis, cameraPos, localRay);
            // A null intersection leaves the cursor where it was and fires no event.
            if (projected != null) {
                this.position.set(projected);
                this.owner.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
            }
        } catch (Exception e) {
            // Failures are logged with the ray, the transformed ray and the position, then with
            // whichever of canvas or eye position is missing, instead of propagating.
            Log.logger.debug(Log.format(e));
            Log.logger.debug(strings[6]);
            Log.logger.debug(strings[7] + String.valueOf(rayDirection));
            Log.logger.debug((localRay == null ? strings[11] : strings[9] + String.valueOf(localRay)));
            Log.logger.debug((this.position == null ? strings[10] : strings[12] + String.valueOf(this.position)));
            boolean reported = false;
            if (this.target.getCanvas() == null) {
                Log.logger.debug(strings[5]);
                reported = sharedStrings != null;
            }
            if (!reported && this.target.getCanvas().getEyePosition() == null) {
                Log.logger.debug(strings[2]);
                reported = sharedStrings != null;
            }
            if (!reported) {
                Log.logger.debug(strings[14] + String.valueOf(this.target.getCanvas().getEyePosition()));
            }

            if (e.getMessage() != null) {
                Log.logger.error(e.getMessage());
            }
        }
    }

    public void adjustDistance(double delta) {
        if (this.target == null) {
            return;
        }

        Point32 point32 = new Point32(this.target.getCanvas().getEyePosition());
        // Moves along the line from the eye through the cursor, adding delta to the current
        // distance. Example: eye at the origin, cursor at (0, 0, -1), delta 0.5 gives (0, 0,
        // -1.5).
        double currentDist = VectorMath.distance((Bounded) this.position, (Bounded) point32);
        double newDist = currentDist + delta;
        Vector3 toTarget = new Vector3(this.position.x - point32.x, this.position.y - point32.y, this.position.z - point32.z);
        toTarget.normalize();
        this.position.set(point32.x + newDist * toTarget.x, point32.y + newDist * toTarget.y, point32.z + newDist * toTarget.z);
        this.owner.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void offsetFromTarget(double dist) {
        if (this.target == null) {
            return;
        }
        Point32 camPos = new Point32(this.target.getCanvas().getEyePosition());
        // Keeps the direction from the eye but sets the distance to dist outright: a cursor at (0,
        // 0, -1) seen from the origin with dist 2 moves to (0, 0, -2).
        Vector3 direction = new Vector3(this.position.x - camPos.x, this.position.y - camPos.y, this.position.z - camPos.z);
        direction.normalize();
        this.position.set(camPos.x + dist * direction.x, camPos.y + dist * direction.y, camPos.z + dist * direction.z);
        this.owner.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void applyConstraints(Point32 point, Document5 pointDocument, Vector3 ray, Document5 rayDocument, boolean pointSelected, boolean pointAllowed) {
        String[] sharedStrings = StringTable.getStrings();
        // A selected and allowed point wins; otherwise the cursor follows the ray through
        // projectOntoPlane.
        if (pointSelected && pointAllowed) {
            setPosition(point, pointDocument);
            if (sharedStrings != null) {
                return;
            }
        }

        projectOntoPlane(ray, rayDocument);
    }

    public BranchGroup buildColoredVisual(Color color, Point32 start, Point32 end) {
        // Converts the AWT colour and delegates to buildVisual.
        return buildVisual(new Color3f2(color), start, end);
    }

    public BranchGroup buildVisual(Color3f2 lineColor, Point32 start, Point32 end) {
        String[] sharedStrings = StringTable.getStrings();
        BranchGroup root = new BranchGroup();
        // Unpickable, so the cursor's own geometry is not hit when the scene is picked.
        root.setPickable(false);

        Transform3D translation = new Transform3D();
        translation.setTranslation(new Vector3(end));
        TransformGroup transform = new TransformGroup(translation);
        // Write capability lets the sphere's translation be changed after the group is live.
        transform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        Appearance sphereAppearance = new Appearance();
        Material material = new Material();
        // Ambient, diffuse and specular all use ambientColor with black emission, so the sphere
        // shows a single hue.
        material.setAmbientColor(this.ambientColor);
        material.setEmissiveColor(0.0F, 0.0F, 0.0F);
        material.setDiffuseColor(this.ambientColor);
        material.setSpecularColor(this.ambientColor);
        material.setShininess((float) this.shininess);
        sphereAppearance.setMaterial(material);

        TransparencyAttributes transparency = new TransparencyAttributes();
        transparency.setTransparencyMode(TransparencyAttributes.BLENDED);
        transparency.setTransparency((float) this.transparency);
        sphereAppearance.setTransparencyAttributes(transparency);

        // Generated normals let the material respond to lighting; 20 is the division count.
        Sphere selectionSphere = new Sphere((float) this.radius, Primitive.GENERATE_NORMALS, 20, sphereAppearance);
        transform.addChild(selectionSphere);
        root.addChild(transform);

        ArrayList<Point32> points = new ArrayList<>();
        // The line runs from end, where the sphere sits, back to start; ArcBuilder is given the
        // sphere's radius.
        points.add(end);
        points.add(start);

        Appearance lineAppearance = new Appearance();
        LineAttributes lineAttributes = new LineAttributes((float) this.lineWidth, LineAttributes.PATTERN_SOLID, true);
        lineAppearance.setLineAttributes(lineAttributes);
        // The line shares the sphere's transparency attributes object, so both fade alike.
        lineAppearance.setTransparencyAttributes(transparency);

        BranchGroup arc = ArcBuilder.build(points, false, lineColor, (float) this.radius, lineAppearance, false);
        root.addChild(arc);
        if (sharedStrings == null) {
            Settings4.logMessage("");
        }

        return root;
    }

}

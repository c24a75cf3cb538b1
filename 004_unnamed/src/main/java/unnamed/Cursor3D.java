/*
 * Holds a 3D cursor position and moves it in three ways: setting it from a point, dropping it onto
 * a horizontal plane along a ray from the canvas eye position, or pushing it nearer or farther
 * along the eye-to-cursor line. Each move that succeeds calls context.propagate with
 * PROPAGATE_CURSOR3D_CHANGE. Appearance settings are read from the context's properties in the
 * constructor, and ray-based moves do nothing until setTarget has supplied a host with a canvas.
 * createMarker and createGeometry build non-pickable Java 3D branches from these settings: a
 * sphere, and for createGeometry also a line from head to origin.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point2;
import geometry.RgbColor;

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
import org.jogamp.vecmath.Tuple3d;

/**
 * stores cursor3d state, moves it along view rays, and creates the 3D geometry.
 */
public class Cursor3D {
    /**
     * These values are defaults only; the constructor overwrites all six appearance fields through
     * loadSettings.
     */
    private RgbColor defaultColor = new RgbColor(1.0f, 243f / 255f, 155f / 255f);
    private RgbColor activeColor = new RgbColor(0f, 1f, 0f);
    private double shininess = 64;
    private double transparency = 0.6f;
    private double radius = 0.02f;
    private double lineWidth = 2;
    /**
     * Every move mutates this object in place, so the object returned by getPosition follows later
     * changes.
     */
    private DoublePoint3 position = new DoublePoint3(0.0, 0.0, -1.0);
    private AppContext4 context;
    /**
     * Becomes true on setPositionCoords or a successful snapToRay; offsetDistance and
     * moveToDistance leave it as it is.
     */
    private boolean valid;

    public void setColor(Color c) {
        if (c != null) {
            // The color object is changed in place with the AWT 0–255 channel values; a null color
            // is ignored.
            activeColor.set(c.getRed(), c.getGreen(), c.getBlue());
        }
    }

    public DoublePoint3 getPosition() {
        return position;
    }

    public double getDistance() {
        return VectorMath.distance((Point2) position, (Point2) new DoublePoint3(target.getCanvas().getEyePosition()));
    }

    private ComponentHost target = null;
    protected ArrayList<AppearanceProvider> listeners = new ArrayList<>();

    public ComponentHost getTarget() {
        return target;
    }

    public Cursor3D(AppContext4 context) {
        boolean flag = ControlFlags.isSet();
        this.context = context;
        // Must run before any geometry is built, since the shininess, transparency, radius and
        // line width read here feed createMarker and createGeometry.
        loadSettings(this.context.getProperties());
        if (Guard2.getInstance() != null) {
            ControlFlags.set(!flag);
        }
    }

    private void loadSettings(PropertyBag appSettings) {
        String[] strings = Cursor3D.strings;
        // The two colors are read without a fallback, while each number below passes its current
        // value as the default for a missing key.
        defaultColor = appSettings.getTyped(strings[5], RgbColor.class);
        activeColor = appSettings.getTyped(strings[3], RgbColor.class);
        shininess = appSettings.getDouble(strings[11], shininess);
        transparency = appSettings.getDouble(strings[13], transparency);
        radius = appSettings.getDouble(strings[6], radius);
        lineWidth = appSettings.getDouble(strings[7], lineWidth);
    }

    public void setTarget(ComponentHost target) {
        // A null target or one without a canvas is ignored, so once set the target cannot be
        // cleared through this method.
        if (this.target != target && target != null && target.getCanvas() != null) this.target = target;
    }

    public void setPosition(DoublePoint3 position, ClashContext ux) {
        if (position == null) return;
        setPositionCoords(position.x, position.y, position.z, ux);
    }

    public void setPositionCoords(double px, double py, double pz, ClashContext ux) {
        // The input is converted through ClashContext.toWorldPoint with ux, and the result is
        // copied into the existing position object rather than replacing it.
        DoublePoint3 position = ClashContext.toWorldPoint(px, py, pz, ux);
        this.position.set(position);
        valid = true;
        context.propagate(CommandType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void snapToRay(DoubleVector3 rS, ClashContext ux) {
        boolean flag = ControlFlags.isSet();
        // Without a target and a canvas there is no eye position to cast from, so the call does
        // nothing.
        if (target == null) return;
        if (target.getCanvas() == null) return;
        DoubleVector3 rayWorld = null;
        try {
            rayWorld = new DoubleVector3(rS);
            rayWorld = ClashContext.toWorldVector(rayWorld, ux);
            // The ray is turned into world space with ux and made unit length before the
            // intersection.
            rayWorld.normalize();
            DoublePoint3 Optical = new DoublePoint3(target.getCanvas().getEyePosition());
            // The arguments describe a horizontal plane at the cursor's current y with normal (0,
            // 1, 0), and the eye position as the ray origin.
            DoublePoint3 intersect = VectorMath.intersectRayPlane(
                    new DoublePoint3(0.0, position.y, 0.0), new DoubleVector3(0.0, 1.0, 0.0)
                    , Optical, rayWorld);
            // A null result leaves position and valid unchanged and sends no change notice.
            if (intersect != null) {
                this.position.set(intersect);
                valid = true;
                context.propagate(CommandType.PROPAGATE_CURSOR3D_CHANGE, null);
            }
        } catch (Exception e) {
            // Failures are logged at debug level with the ray before and after conversion and the
            // current position; only a non-null exception message goes to the error level.
            Log.logger.debug(Log.stackTrace(e));
            Log.logger.debug(strings[1]);
            Log.logger.debug(strings[12] + rS);
            Log.logger.debug(rayWorld == null ? strings[14] : (strings[10] + rayWorld));
            Log.logger.debug(position == null ? strings[8] : strings[9] + position);
            logOrigin:
            {
                if (target.getCanvas() == null) {
                    Log.logger.debug(strings[2]);
                    if (flag) break logOrigin;
                }
                if (target.getCanvas().getEyePosition() == null) {
                    Log.logger.debug(strings[0]);
                    if (flag) break logOrigin;
                }
                Log.logger.debug(strings[4] + target.getCanvas().getEyePosition());
            }
            if (e.getMessage() != null) {
                Log.logger.error(e.getMessage());
            }
        }
    }

    public void offsetDistance(double offset) {
        if (target == null) return;
        DoublePoint3 Optical = new DoublePoint3(target.getCanvas().getEyePosition());
        double distance = VectorMath.distance((Point2) position, (Point2) Optical);
        // Worked example: eye at (0,0,0), cursor at (0,0,-2) and offset 0.5 give distance 2.5,
        // unit ray (0,0,-1) and new position (0,0,-2.5); a negative offset moves the cursor toward
        // the eye.
        distance += offset;
        DoubleVector3 ray = new DoubleVector3(position.x - Optical.x, position.y - Optical.y, position.z - Optical.z);
        ray.normalize();
        position.set(Optical.x + distance * ray.x, Optical.y + distance * ray.y, Optical.z + distance * ray.z);
        context.propagate(CommandType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void moveToDistance(double wc) {
        if (target == null) return;
        DoublePoint3 Optical = new DoublePoint3(target.getCanvas().getEyePosition());
        DoubleVector3 ray = new DoubleVector3(position.x - Optical.x, position.y - Optical.y, position.z - Optical.z);
        // The direction is kept and only the length from the eye changes; e.g. eye (0,0,0), cursor
        // (3,0,-4) and wc 10 give ray (0.6,0,-0.8) and position (6,0,-8).
        ray.normalize();
        position.set(Optical.x + wc * ray.x, Optical.y + wc * ray.y, Optical.z + wc * ray.z);
        context.propagate(CommandType.PROPAGATE_CURSOR3D_CHANGE, null);
    }

    public void updatePosition(DoublePoint3 mouse3, ClashContext modelUx, DoubleVector3 rS, ClashContext rUx, boolean snapTo, boolean allowSnap) {
        boolean active = ControlFlags.isActive();
        // With both flags set, the cursor first takes the model point. It goes on to the ray snap
        // only when ControlFlags.isActive() was true on entry, and a hit there replaces that
        // point.
        if (snapTo && allowSnap) {
            setPosition(mouse3, modelUx);
            if (!active) {
                return;
            }
        }

        snapToRay(rS, rUx);
    }

    // whether a position has been set
    public boolean isValid() {
        return valid;
    }

    // the marker drawn where the cursor stands, its size scaled by the canvas' marker scale
    public BranchGroup createMarker(Color color, double scale, Tuple3d at) {
        BranchGroup branch = new BranchGroup();
        // Not pickable, so the marker does not get in the way of picking other objects in the
        // scene.
        branch.setPickable(false);

        Transform3D tr = new Transform3D();
        tr.setTranslation(new DoubleVector3(at));
        TransformGroup pivot = new TransformGroup(tr);

        RgbColor rgb = new RgbColor(color);
        Material material = new Material();
        material.setAmbientColor(rgb);
        // Ambient, diffuse and specular all use the given color with no emission, so the sphere's
        // look comes from the scene lighting.
        material.setEmissiveColor(0, 0, 0);
        material.setDiffuseColor(rgb);
        material.setSpecularColor(rgb);
        material.setShininess((float) this.shininess);

        Appearance appearance = new Appearance();
        appearance.setMaterial(material);
        // Blended transparency uses the loaded transparency value, which stays 0.6 unless the
        // settings give another.
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, (float) this.transparency));
        // The sphere radius is radius times scale; e.g. radius 0.02 and scale 5 give 0.1.
        pivot.addChild(new Sphere((float) (radius * scale), Primitive.GENERATE_NORMALS, 20, appearance));

        branch.addChild(pivot);
        return branch;
    }

    public BranchGroup createGeometry(Color color, DoublePoint3 origin, DoublePoint3 head) {
        return createGeometry(new RgbColor(color), origin, head);
    }
    public BranchGroup createGeometry(RgbColor color, DoublePoint3 curOrigin, DoublePoint3 curHead) {
        BranchGroup branch = new BranchGroup();
        branch.setPickable(false);

        Transform3D tr = new Transform3D();
        tr.setTranslation(new DoubleVector3(curHead));
        boolean flag = ControlFlags.isSet();

        TransformGroup pivot = new TransformGroup(tr);
        // Java 3D only allows the transform to be rewritten after the branch is live if this
        // capability is set first, so the head can be moved without rebuilding the branch.
        pivot.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        Appearance headAppearance = new Appearance();

        Material material = new Material();
        // The head sphere always uses defaultColor; the color argument is passed only to
        // ArcBuilder for the line.
        material.setAmbientColor(defaultColor);
        material.setEmissiveColor(0, 0, 0);
        material.setDiffuseColor(defaultColor);
        material.setSpecularColor(defaultColor);
        material.setShininess((float) this.shininess);
        headAppearance.setMaterial(material);

        // shared by the sphere and the line
        TransparencyAttributes ta = new TransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.BLENDED);
        ta.setTransparency((float) this.transparency);
        headAppearance.setTransparencyAttributes(ta);
        // Unlike createMarker, this sphere uses the unscaled radius.
        pivot.addChild(new Sphere((float) radius, Primitive.GENERATE_NORMALS, 20, headAppearance));

        branch.addChild(pivot);

        ArrayList<geometry.Point32> coords = new ArrayList<>();
        // Head first, then origin, so the line runs from the sphere back to the origin point.
        coords.add(curHead);
        coords.add(curOrigin);

        Appearance lineAppearance = new Appearance();
        lineAppearance.setLineAttributes(new LineAttributes((float) this.lineWidth, LineAttributes.PATTERN_SOLID, true)); // GL_LINE_SMOOTH
        lineAppearance.setTransparencyAttributes(ta);

        // radius is also handed to ArcBuilder, together with the line appearance built above.
        branch.addChild(ArcBuilder.build(coords, false, new geometry.Color3f2(color.toAwtColor()), (float) radius, lineAppearance, false));
        if (!flag) {
            Guard2.setInstances(new Guard2[3]);
        }
        return branch;
    }

    /**
     * Filled once by the static block below; loadSettings and the error logging in snapToRay look
     * entries up by fixed index.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[15];
        int decodedIndex = 0;
        String input = "";
        int length = input.length();
        char nextChar = 17;
        int charIndex = -1;
        outer:
        while (true) {
            int key = 27;
            charIndex = charIndex + 1;
            String chunk = input.substring(charIndex, charIndex + nextChar);
            int mode = -1;
            while (true) {
                char[] letters = chunk.toCharArray();
                int idx = 0;
                do {
                    int salt;
                    switch (idx % 7) {
                        case 0:
                            salt = 69;
                            break;
                        case 1:
                            salt = 45;
                            break;
                        case 2:
                            salt = 36;
                            break;
                        case 3:
                            salt = 118;
                            break;
                        case 4:
                            salt = 24;
                            break;
                        case 5:
                            salt = 121;
                            break;
                        default:
                            salt = 42;
                            break;
                    }
                    // Each character is XORed with key ^ salt. The salt cycles through seven
                    // values by position, and the key is 27 for the first chunk and 3 afterwards.
                    letters[idx] = (char) (letters[idx] ^ (key ^ salt));
                    idx++;
                } while (idx < letters.length);
                String theString = new String(letters).intern();
                // Mode -1 marks the first input. When that input runs out, the loop switches to a
                // second input with chunk length 28 and mode 0, and it ends once that one is used
                // up, publishing the table.
                switch (mode) {
                    case 0:
                        decoded[decodedIndex] = theString;
                        decodedIndex++;
                        charIndex += nextChar;
                        if (charIndex < length) {
                            nextChar = input.charAt(charIndex);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[decodedIndex] = theString;
                        decodedIndex++;
                        charIndex += nextChar;
                        if (charIndex < length) {
                            nextChar = input.charAt(charIndex);
                            continue outer;
                        }
                        input = "";
                        length = input.length();
                        nextChar = 28;
                        charIndex = -1;
                        break;
                }
                key = 3;
                charIndex = charIndex + 1;
                chunk = input.substring(charIndex, charIndex + nextChar);
                mode = 0;
            }
        }
    }
}

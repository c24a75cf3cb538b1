package unnamed;

import annotations.Hidden;
import annotations.NotNull;
import annotations.Nullable;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

//// GroupedTransformNode: A cache node that carries a transform and holds one child node to draw.
public abstract class GroupedTransformNode extends CacheEntry {
    protected @Nullable CacheEntry child;
    protected DoubleMatrix4 forwardTransform;
    protected DoubleMatrix4 inverseTransform;
    protected float selectionSize;

    public static final String CHILD_TAG_START;
    public static final String CHILD_TAG_END;

    private static final String[] strings;

    protected boolean hasShape() {
        return true;
    }

    private Matrix2 buildForwardTransform() {
        if (child == null) {
            return null;
        }

        Matrix2[] parts = { getInverseMatrix(), child.getLocalMatrix() };

        return Matrices.multiply(parts);
    }

    private Matrix2 buildInverseTransform() {
        if (child == null) {
            return null;
        }

        Matrix2[] parts = { child.getInverseMatrix(), getLocalMatrix() };

        return Matrices.multiply(parts);
    }

    protected void updateTransforms() {
        Matrix2 forward = buildForwardTransform();
        forwardTransform = (forward != null) ? new DoubleMatrix4(forward) : null;

        Matrix2 inverse = buildInverseTransform();
        inverseTransform = (inverse != null) ? new DoubleMatrix4(inverse) : null;
    }

    protected GroupedTransformNode() {
    }

    protected GroupedTransformNode(@Deprecated @Nullable AppContext4 app, @Deprecated @Nullable Project2 project) {
        super(app, project);

        setSerial(0L, false);
        setOpacity(0.2f, false);
    }

    @Override
    public void onUnload() {
        super.onUnload();

        if (child != null)
            child.onUnload();
    }

    protected final void setChild(@Nullable CacheEntry node) {
        child = node;

        if (child != null)
            child.setOpacity(0.2f, false);

        Matrix2 matrix = (child == null) ? null : new Matrix2(child.getLocalMatrix());

        setMatrix(matrix);
    }

    public static Pair<CacheEntry, Matrix2> splitChild(@NotNull Criterion node) {
        CacheEntry niece = node.getNode();

        if (niece == null)
            return null;

        Matrix2 transform = null;

        if (niece instanceof GroupedTransformNode) {
            GroupedTransformNode grandchild = (GroupedTransformNode) niece;

            transform = grandchild.buildForwardTransform();
        }

        return new Pair<CacheEntry, Matrix2>(niece, transform);
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public FloatPoint3 getBoundingShape() {
        return (hasValidChild()) ? super.getBoundingShape() : null;
    }

    @Override
    public boolean hasValidChild() {
        return child != null && child.hasValidChild();
    }

    @Override
    public void updateBounds() {
        Matrix2 concatenatedTransform = getMatrix();

        setMatrix(concatenatedTransform);

        int choice = SolverSession.getFlag();

        concatenatedTransform = getMatrix();

        if (!hasValidChild())
            return;

        localBounds = new Body();
        worldBounds = new Body();

        boolean includeOrigin = true;

        if (child != null) {
            child.prepare();
            child.updateBounds();

            localBounds.set(child.getBounds());
            worldBounds = localBounds.transformed((concatenatedTransform == null) ? null : new DoubleMatrix4(concatenatedTransform));

            includeOrigin = choice != 0;
        }

        if (includeOrigin) {
            FloatPoint3 origin = new FloatPoint3(0.0f, 0.0f, 0.0f);

            localBounds.add(origin);
            concatenatedTransform.transform(origin);
            worldBounds.add(origin);
        }

        if (Body.isValid(localBounds)) {
            selectionSize = 1.1f * getSizeFactor() * (float) Math.min(localBounds.getWidth(), Math.max(localBounds.getHeight(), localBounds.getDepth()));
        }

        boundsChanged();
    }

    @Override
    public void refresh() {
        updateBounds();
        setDirty(true);
    }

    @Override
    public float getChildScale() {
        return (child != null) ? child.getChildScale() : 1.0f;
    }

    @Override
    public BranchGroup createBranchGroup(AppearanceProvider appearance) {
        if (appearance == null || child == null)
            return null;

        Matrix2 childMatrix = child.getWorldMatrix();
        Matrix2 selfMatrix = Matrices.translation(getWorldMatrix());

        Matrix2[] parts = { selfMatrix, childMatrix };

        Matrix2 combined = Matrices.multiply(parts);

        BranchGroup branch = new BranchGroup();
        TransformGroup group = TransformFactory.create(combined, false);

        group.setUserData(this);
        branch.addChild(group);

        if (hasShape()) {
            Shape3D shape = createShape(child, appearance);

            if (shape != null) {
                group.addChild(shape);
            }
        }

        return branch;
    }

    @Override
    public void paintBounds(AppearanceProvider options, Graphics2D graphics) {
        boolean hovered = isHighlighted(options.getView(), false, true);

        DragHandle handle = DragHandle.getInstance();

        boolean visible = handle.pickable;

        if (isActive() && handle.mode == PopupCallback.DEFAULT && Body.isValid(localBounds)) {
            float scale = (hovered) ? 1.5f : 0.5f;
            DoubleMatrix4 transform = getDisplayMatrix();

            DoublePoint3 xMax = new DoublePoint3(0.5 * localBounds.getWidth(), 0.0, 0.0);
            DoublePoint3 xMin = new DoublePoint3(-0.5 * localBounds.getWidth(), 0.0, 0.0);
            DoublePoint3 yMax = new DoublePoint3(0.0, 0.5 * localBounds.getHeight(), 0.0);
            DoublePoint3 yMin = new DoublePoint3(0.0, -0.5 * localBounds.getHeight(), 0.0);
            DoublePoint3 zMax = new DoublePoint3(0.0, 0.0, 0.5 * localBounds.getDepth());
            DoublePoint3 zMin = new DoublePoint3(0.0, 0.0, -0.5 * localBounds.getDepth());

            float[] dash = { 5.0f };
            BasicStroke stroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash, 0.0f);
            Composite composite = null;

            if (!visible) {
                DoublePoint3 start = Matrices.transformPoint(transform, xMin);
                DoublePoint3 end = Matrices.transformPoint(transform, xMax);
                
                IconLoader2.drawSegment(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0, true, true,
                    Color.RED, Color.RED, null, stroke, null, composite, options, graphics);                
            }

            if (!visible) {
                DoublePoint3 start = Matrices.transformPoint(transform, yMin);
                DoublePoint3 end = Matrices.transformPoint(transform, yMax);
                
                IconLoader2.drawSegment(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0, true, true,
                    Color.GREEN, Color.GREEN, null, stroke, null, composite, options, graphics);                
            }

            if (!visible) {
                DoublePoint3 start = Matrices.transformPoint(transform, zMin);
                DoublePoint3 end = Matrices.transformPoint(transform, zMax);
                
                IconLoader2.drawSegment(start.x, start.y, start.z, end.x, end.y, end.z, false, false, 0.0, true, true,
                    Color.BLUE, Color.BLUE, null, stroke, null, composite, options, graphics);                
            }
        }

        super.paintBounds(options, graphics);
    }

    @Override
    public void parseChildren(List<String> lines, ItemIndex index) {
        int choice = SolverSession.getFlag();

        Matrix2 concatenatedTransform = Matrices.identity();

        child = null;

        List<String> subgroupLines = new ArrayList<>();

        boolean depth = false;

        Iterator<String> it = lines.iterator();

        boolean checkNext = choice == 0;

        while (true) {
            if (checkNext && !it.hasNext())
                break;

            checkNext = true;

            String line = it.next();
            String[] tokens = line.split(strings[4]);
            String tag = tokens[0];

            boolean transformTag = tag.equals(strings[10]) || tag.equals(strings[12])
                    || tag.equals(strings[13]) || tag.equals(strings[11]);
            boolean startTag = tag.equals(strings[5]);
            boolean endTag = tag.equals(strings[9]);

            // transform entries apply only outside a child block
            if (transformTag) {
                if (depth)
                    continue;

                Matrices.parse(tokens, concatenatedTransform);

                if (choice == 0)
                    continue;
            }

            // opening a child block starts collecting its lines
            if (transformTag || startTag) {
                depth = true;

                if (choice == 0)
                    continue;
            }

            // closing a child block parses the collected lines into the child
            if (transformTag || startTag || endTag) {
                depth = false;
                child = ItemParser.parse(subgroupLines, childKind);

                if (choice == 0)
                    continue;
            }

            if (depth) {
                subgroupLines.add(line);
            }
        }

        setMatrix(concatenatedTransform);

        updateBounds();
        setDirty(true);
    }

    @Nullable
    @Hidden
    public DoubleMatrix4 getChildBounds() {
        if (child == null)
            return null;

        Object[] parts = { child.getMatrix(), inverseTransform, child.getBaseMatrix() };

        return Matrices.concat(parts);
    }

    @Override
    public List<String> toLines() {
        List<String> lines = Matrices.describe(getLocalMatrix());

        if (child != null) {
            lines.add(strings[8]);

            String childType = String.valueOf(child.getTypeId());

            lines.add(strings[1] + childType);
            lines.add(strings[7]);

            List<String> subgroupLines = child.toLines();

            if (subgroupLines != null) {
                lines.addAll(subgroupLines);
            }

            lines.add(strings[3]);
            lines.add(strings[6]);
        }       

        return lines;
    }

    @Override
    public void writeChild(@NotNull MetadataWriter writer) {
        try {
            DataOutputStream stream = writer.getStream();
            boolean hasChild;

            try {
                Matrices.writeMatrix(getMatrix(), stream, writer.getModelDir(), writer.getTextureDir());

                stream.writeFloat(getPadding());

                hasChild = child != null;
            } catch(Exception e) {
                throw wrapException(e);
            }

            stream.writeBoolean(hasChild);

            if (child != null)
                child.writeChild(writer);
        } catch(Exception e) {
            Logger logger = Log.logger;
            String trace = Log.stackTrace(e);

            logger.error(strings[0] + trace);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    @Override
    public boolean readChild(DataInputStream stream, String modelDir, String textureDir) {
        try {
            Matrix2 matrix = Matrices.readMatrix(stream, false);

            try {
                if (matrix != null)
                    setMatrix(matrix);
            } catch(Exception e) {
                throw wrapException(e);
            }

            float padding = stream.readFloat();

            try {
                setPadding(padding, false);

                child = null;

                boolean hasChild = stream.readBoolean();

                if (hasChild) {
                    setChild(ItemParser.read(stream, childKind, modelDir, textureDir, null));

                    child.setParent(getParent(), false, false);
                }
            } catch(Exception e) {
                throw wrapException(e);
            }

            updateBounds();
            setDirty(true);
        } catch(Exception e) {
            Logger logger = Log.logger;
            String message = e.toString();

            logger.error(strings[2] + message);
            Log.logger.error(Log.stackTrace(e));

            return false;
        }

        return true;
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onAttach(boolean choice) {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (child == null) {
            return false;
        }

        double localX = Matrices.transformX(x, y, z, 1.0, forwardTransform);
        double localY = Matrices.transformY(x, y, z, 1.0, forwardTransform);
        double localZ = Matrices.transformZ(x, y, z, 1.0, forwardTransform);

        return child.containsPoint(localX, localY, localZ);
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (child == null) {
            return Double.POSITIVE_INFINITY;
        }

        double localX = Matrices.transformX(x, y, z, 1.0, forwardTransform);
        double localY = Matrices.transformY(x, y, z, 1.0, forwardTransform);
        double localZ = Matrices.transformZ(x, y, z, 1.0, forwardTransform);

        return child.distanceTo(localX, localY, localZ);
    }

    @Override
    public boolean intersectsBox(Body bounds) {
        if (child == null || !Body.isValid(bounds)) {
            return false;
        }

        bounds = bounds.transformed(forwardTransform);

        return child.intersectsBox(bounds);
    }

    @Override
    public Hit intersect(DoublePoint3 origin, DoubleVector3 direction) {
        if (child == null) {
            return null;
        }

        DoublePoint3 localPoint = new DoublePoint3(origin);

        DoubleVector3 localDirection = new DoubleVector3(direction);

        if (forwardTransform != null) {
            forwardTransform.transform(localPoint);
            forwardTransform.transform(localDirection);
        }

        Hit localHit = child.intersect(localPoint, localDirection);

        return localHit;
    }

    @Override
    public boolean isBounded() {
        return hasValidChild();
    }

    @Override
    public float getSelectionSize() {
        return selectionSize;
    }

    static {
        String[] localStrings = new String[14];

        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '!';
        int offset = -1;
        int key = 35;
        boolean lastPart = false;

        // Decodes the packed string table in two parts; every character is XORed
        // with the part key and a repeating seven-value mask.
        while (true) {
            offset++;

            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 97;

                        break;

                    case 1:
                        mask = 90;

                        break;

                    case 2:
                        mask = 21;

                        break;

                    case 3:
                        mask = 53;

                        break;

                    case 4:
                        mask = 123;

                        break;

                    case 5:
                        mask = 58;

                        break;

                    default:
                        mask = 60;

                        break;
                }

                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);

            localStrings[count++] = new String(data).intern();

            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);

                continue;
            }

            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            offset = -1;
            key = 119;
            lastPart = true;
        }

        strings = localStrings;
        CHILD_TAG_END = strings[5];
        CHILD_TAG_START = strings[9];
    }
}

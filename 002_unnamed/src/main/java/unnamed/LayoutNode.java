/*
 * Represents one node of a layout hierarchy, wrapping an optional BaseSolid plus display data
 * (label, alias, index, date) and a PropertyFile of attributes. addChild sets the child's
 * back-link and the cached parent name, and getPath rebuilds a path by walking parent links up to
 * the root. accepts and overlaps answer geometric questions through the solid, returning false
 * when there is none. LayoutTree fills the overlaps list through clearOverlaps and addOverlap.
 */
package unnamed;

import geometry.Point32;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LayoutNode {
    // Member fields
    private BaseSolid element = null;
    private PropertyFile attributes = new PropertyFile();
    private String name = null;
    private String parentName = null;
    private LayoutTree owner = null;
    private LayoutNode parent = null;
    /**
     * Stays null until the first addChild, so getChildren can return null for a leaf.
     */
    private List<LayoutNode> children = null;
    /**
     * Null until the first addOverlap and reset to null by clearOverlaps, so getOverlaps can
     * return null.
     */
    private List<LayoutNode> overlaps = null;
    private String label = "";
    private String alias = "";
    private int index = 0;
    private Date date = null;
    /**
     * Returned by formatDate whenever no date is set; it is built by the static block below.
     */
    private static final String defaultText;

    static {
        // Decodes the text returned when no date is set
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 50;
                    break;
            }
            // Each char is XORed with 19 combined with a mask picked by its position modulo 7.
            chars[index] = (char) (chars[index] ^ (19 ^ mask));
            index++;
        } while (index < chars.length);
        defaultText = new String(chars).intern();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getDate() {
        return date;
    }

    /**
     * With a date set, the format string is passed unchanged to TimeUtils.formatDateWith.
     */
    public String formatDate(String format) {
        if(date == null)
            return defaultText;

        return TimeUtils.formatDateWith(date, format);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PropertyFile getAttributes() {
        return attributes;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public String getAttributeString(String key) {
        return attributes.getString(key);
    }

    public BaseSolid getElement() {
        return element;
    }

    public LayoutTree getOwner() {
        return owner;
    }

    public List<LayoutNode> getOverlaps() {
        return overlaps;
    }

    /**
     * ownerTree may be null; LayoutTree passes null here and calls setOwner afterwards.
     */
    public LayoutNode(LayoutTree ownerTree, BaseSolid solid) {
        Settings4[] guards = LayoutTree.getGuard();

        owner = ownerTree;
        element = solid;

        if (guards == null)
            Settings4.setTag("");
    }

    public void setOwner(LayoutTree owner) {
        this.owner = owner;
    }

    /**
     * Builds the path recursively: a root returns its name or "", a nameless child reuses its
     * parent's path, and any other node appends the separator literal and its name to the parent's
     * path.
     */
    public String getPath() {
        if (parent == null) {
            if (name == null) return "";

            return name;
        }

        if (name == null || name.equals(""))
            return parent.getPath();

        return parent.getPath() + "" + name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getName() {
        return name;
    }

    public LayoutNode getParent() {
        return parent;
    }

    public List<LayoutNode> getChildren() {
        return children;
    }

    /**
     * Depth-first pre-order: each child comes right before its own descendants. For children A
     * (with A1) and B, this gives A, A1, B.
     */
    public List<LayoutNode> getDescendants() {
        Settings4[] guards = LayoutTree.getGuard();

        List<LayoutNode> descendants = new ArrayList<>();
        if (children == null) return descendants;

        for(LayoutNode child : children) {
            descendants.add(child);

            List<LayoutNode> subNodes = child.getDescendants();
            if (subNodes == null) continue;

            descendants.addAll(subNodes);
        }

        return descendants;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String name) {
        parentName = name;
    }

    /**
     * parent must be non-null, since its name is read at once. The name is copied at link time, so
     * renaming the parent later does not update parentName.
     */
    public void setParent(LayoutNode parent) {
        this.parent = parent;
        parentName = parent.getName();
    }

    /**
     * Null children are ignored, but duplicates are not checked, so adding the same child twice
     * lists it twice.
     */
    public void addChild(LayoutNode child) {
        if (child == null) return;

        if (children == null) children = new ArrayList<>();
        children.add(child);
        child.setParent(this);
    }

    /**
     * Nodes without a solid, such as the LayoutTree root, accept no point.
     */
    public boolean accepts(Point32 position) {
        if (element == null) return false;

        return element.contains(position);
    }

    public void addOverlap(LayoutNode overlap) {
        if(overlap == null) return;
        if(overlaps == null) overlaps = new ArrayList<>();
        // The contains check keeps each overlapping node once, even though LayoutTree links both
        // nodes of every pair.
        if(!overlaps.contains(overlap))
            overlaps.add(overlap);
    }

    public void clearOverlaps() {
        overlaps = null;
    }

    /**
     * Returns false if either node lacks a solid or has an invalid bounding box; otherwise it
     * tests whether the two boxes intersect after each is offset by half the tolerance.
     */
    public boolean overlaps(LayoutNode targetNode, double tolerance) {
        if (element == null) return false;
        if (targetNode == null) return false;

        // Get the target element
        BaseSolid targetSolid = targetNode.getElement();
        if (targetSolid == null) return false;

        // Get the target element's bounding box
        BoundingBox targetBBox = targetSolid.getBoundingBox();
        if (!BoundingBox.isValid(targetBBox)) return false;

        // The offset is applied to a copy so that the target solid's own bounding box is left
        // unchanged.
        BoundingBox shrunkTargetBBox = new BoundingBox(targetBBox);
        shrunkTargetBBox.offset(0.5 * tolerance);

        // Get our element's bbox
        BoundingBox sourceBBox = element.getBoundingBox();
        if (!BoundingBox.isValid(sourceBBox)) return false;

        BoundingBox shrunkSourceBBox = new BoundingBox(sourceBBox);
        shrunkSourceBBox.offset(0.5 * tolerance);

        if (shrunkSourceBBox.intersects(shrunkTargetBBox)) return true;

        return false;
    }

    /**
     * Lists all direct children first, then each child's subtree. For children A (with A1) and B,
     * this gives A, B, A1, unlike getDescendants.
     */
    public ArrayList<LayoutNode> collectAllChildren() {
        Settings4[] guards = LayoutTree.getGuard();

        ArrayList<LayoutNode> returnList = new ArrayList<>();

        if (children != null) {
            for(LayoutNode nc : children) {
                returnList.add(nc);
            }
        }

        if (children == null) return returnList;

        for(LayoutNode tmp : children) {
            ArrayList<LayoutNode> tmpList = tmp.collectAllChildren();
            if (tmpList == null) continue;

            returnList.addAll(tmpList);
        }

        return returnList;
    }
}

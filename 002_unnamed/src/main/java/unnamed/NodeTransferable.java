/*
 * Wraps one TreeElement as a Swing drag-and-drop Transferable that offers a single flavor and
 * hands back the wrapper itself as the transfer data, so a drop target reads the node through
 * getNode. The flavor is built once in the static block and shared by every instance through
 * NODE_FLAVOR and flavors. Apart from transfer, the wrapper answers property lookups on its node,
 * either through the node's own Invoker dispatch or through Lookup, and tests the node against a
 * CriteriaGroup.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class NodeTransferable implements Transferable {
    public static final DataFlavor NODE_FLAVOR;
    /**
     * getTransferDataFlavors returns this same array, not a copy, so every instance reports
     * whatever the array holds at the time.
     */
    public static DataFlavor[] flavors;
    private final TreeElement node;
    /**
     * The owner is kept apart from the node; it stays null until setOwner is called and is not
     * carried over by clone.
     */
    private ReportingWorker owner;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a fixed key and a seven-step mask
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 29;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (39 ^ mask));
            index++;
        } while (index < chars.length);

        // The flavor's representation class is NodeTransferable itself, which matches
        // getTransferData returning this rather than the node.
        NODE_FLAVOR = new DataFlavor(NodeTransferable.class, new String(chars).intern());
        flavors = new DataFlavor[]{NODE_FLAVOR};
    }

    public TreeElement getNode() {
        return this.node;
    }

    public ReportingWorker getOwner() {
        return this.owner;
    }

    public void setOwner(ReportingWorker newOwner) {
        this.owner = newOwner;
    }

    public NodeTransferable(TreeElement node) {
        this.node = node;
    }

    /**
     * A null node counts as having no value instead of failing.
     */
    public boolean hasValue() {
        return this.node != null ? this.node.isValid() : false;
    }

    /**
     * With a null node the lookup yields null; a node that is an Invoker resolves the name itself,
     * and any other node goes through Lookup.evaluate.
     */
    public Object getProperty(String name) throws Exception {
        if (this.node == null) {
            return null;
        }

        if (this.node instanceof Invoker) {
            return ((Invoker) this.node).invoke(name);
        }
        return Lookup.evaluate(name, this.node);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(NODE_FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(NODE_FLAVOR)) {
            // Callers receive the wrapper, so they cast to NodeTransferable and call getNode to
            // reach the element.
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public NodeTransferable clone() {
        return new NodeTransferable(this.node);
    }

    public boolean matches(CriteriaGroup criteria) {
        // A null criteria group accepts every node.
        return criteria == null ? true : criteria.matches(this.node);
    }
}

/*
 * Holds one ChartElement, null until setNode is called, and passes applyTo calls straight to it,
 * so setNode must come first.
 */
package unnamed;

import java.util.List;
import java.util.TreeMap;

public class RootHolder {
       private ChartElement node = null;
       public void setNode(final ChartElement node0) {
        this.node = node0; }
       public ChartElement getNode() {
        return node; }
       public void applyTo(List<ScheduleItem> dest, TreeMap<String, ChartElement> map, boolean recalc) {
        node.applyTo(dest, map, recalc); }
}

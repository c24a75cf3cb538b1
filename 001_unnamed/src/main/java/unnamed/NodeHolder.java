/*
 * Holds one ChartNode, null until setNode is called, and passes updateNodes on to that node's
 * collectTasks, so setNode must come before updateNodes.
 */
package unnamed;

import java.util.List;
import java.util.TreeMap;

public class NodeHolder {
    private ChartNode Node = null;

    public void setNode(ChartNode node) {
        Node = node;
    }

    public ChartNode getNode() {
        return Node;
    }

    public void updateNodes(List<TaskBar> currentTaskList,
            TreeMap<String, ChartNode> lookupMap,
            boolean b) {
        Node.collectTasks(currentTaskList, lookupMap, b);
    }
}

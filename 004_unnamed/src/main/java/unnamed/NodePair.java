/*
 * Pairs a list of input node references with a list of output references, both stored as given.
 */
package unnamed;

import java.util.List;

public class NodePair {

    public NodePair(List<NodeRef> inputs, List<NodeRef> outputs) {
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public List<NodeRef> inputs;
    public List<NodeRef> outputs;
}

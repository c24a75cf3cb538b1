package unnamed;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// the source a LazyNodeTree loads its nodes from, one level at a time
public interface SubtreeProvider {

   int getNodeCount();

   List<Hit2> expand(Hit2 node, Predicate<Hit2> shouldSubdivide, Map<String, Hit2> nodesById);

   void handleLoadEvent(LoadEvent event);
}

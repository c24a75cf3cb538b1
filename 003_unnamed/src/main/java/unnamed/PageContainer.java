/*
 * Declares the operations a container of pages provides, alongside what it inherits from Config2.
 */
package unnamed;

import java.util.List;

public interface PageContainer extends Config2 {

    List<DeferredValue> getSections();

    List<Page> getNodes();

    void reset();
}

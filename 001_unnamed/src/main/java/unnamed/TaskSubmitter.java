package unnamed;

import java.util.concurrent.Future;

public interface TaskSubmitter {
	Future<Boolean> submit(PageExporter exporter);
}

package unnamed;

import java.util.concurrent.Future;

// runs a benchmark case and hands back, when it is done, whether it succeeded
public interface TaskRunner2 {
    /**
     * The future holds the outcome, and get blocks until the case is done.
     */
    Future<Boolean> execute(BenchCase benchCase);
}

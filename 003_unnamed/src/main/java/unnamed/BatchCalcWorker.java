package unnamed;

public class BatchCalcWorker {
}

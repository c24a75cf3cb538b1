package unnamed;

public class BatchCalcWorker extends BackgroundTask2 {
}

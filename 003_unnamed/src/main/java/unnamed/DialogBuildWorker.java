package unnamed;

public class DialogBuildWorker {
}

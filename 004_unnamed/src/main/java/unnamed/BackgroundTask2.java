package unnamed;

public class BackgroundTask2 {
}

package unnamed;

public class LoggingSetupAction {
}

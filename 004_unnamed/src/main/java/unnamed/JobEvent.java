package unnamed;

public class JobEvent {
}

package unnamed;

public class JobMessage {
}

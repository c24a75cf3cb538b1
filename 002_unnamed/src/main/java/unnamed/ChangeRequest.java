package unnamed;

public class ChangeRequest {
}

package unnamed;

public class ChangeRecord {
}

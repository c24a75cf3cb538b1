package unnamed;

public class ChangeFlags {
}

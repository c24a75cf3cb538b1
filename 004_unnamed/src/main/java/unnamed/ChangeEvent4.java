package unnamed;

public class ChangeEvent4 {
}

package unnamed;

public class ChangeFlags3 {
}

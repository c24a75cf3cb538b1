package unnamed;

public class Hit2 {
}

package unnamed;

public class Element5 {
}

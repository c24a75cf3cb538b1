package unnamed;

public class Lookup2 {
}

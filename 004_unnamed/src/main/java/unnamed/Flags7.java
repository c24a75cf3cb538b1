package unnamed;

public class Flags7 {
}

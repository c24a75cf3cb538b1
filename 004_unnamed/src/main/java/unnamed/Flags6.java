package unnamed;

public class Flags6 {
}

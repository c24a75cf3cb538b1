package unnamed;

public class Gfx {
}

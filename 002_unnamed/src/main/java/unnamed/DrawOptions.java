package unnamed;

public class DrawOptions {
}

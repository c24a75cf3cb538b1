package unnamed;

/**
 * This class has no fields or methods and carries only its name.
 */
public class ArcTool {
}

package unnamed;

/**
 * A marker with no methods.
 */
public interface Request
{
}

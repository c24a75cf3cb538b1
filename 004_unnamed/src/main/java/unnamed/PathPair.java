/*
 * Holds a source and a target Path with a temporary flag, unchecked.
 */
package unnamed;

public record PathPair(java.nio.file.Path source, java.nio.file.Path target, boolean temporary) 
{
}

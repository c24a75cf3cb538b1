package unnamed;

import java.util.stream.Stream;

/**
 * A container that also offers its options as CheckItems.
 */
public interface NodeContent extends NodeContainer
{
    Stream<CheckItem> streamOptions();
}

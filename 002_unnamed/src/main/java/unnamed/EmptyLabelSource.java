/*
 * A component that lists no property keys and returns one static label shared by all instances.
 */
package unnamed;

import java.util.stream.Stream;

/**
 * Component with no attribute source
 */
public class EmptyLabelSource implements Component2
{
   private static final String label = "".intern();

   @Override
   public Stream<PropertyKey> entries()
   {
      return Stream.empty();
   }

   @Override
   public String getLabel()
   {
      return label;
   }
}

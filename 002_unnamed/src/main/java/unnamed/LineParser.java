package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

// reads the next point line of a text export into a Pixel; the line format is LineScanner's
final class LineParser
{
   static boolean readRecord(final BufferedReader reader, final Pixel record, final boolean first) throws IOException
   {
      IteratorState state = new IteratorState();
      if(!LineScanner.scan(reader, state, first))
         return false;
      // The colour is always made fully opaque: the alpha byte is forced to 0xFF whatever the line
      // held.
      record.setPoint(state.getX(), state.getY(), state.getZ(), 0xFF000000 | state.getColor());
      return true;
   }
}

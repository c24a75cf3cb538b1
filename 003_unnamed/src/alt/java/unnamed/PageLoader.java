/*
 * Loads a page file through a PageParser set up with the camera's transform, then walks the parsed
 * tree and turns every item into a PageEntry. On a load failure it logs the path and the exception
 * message and returns null instead of a list, so callers must tell a failed load (null) apart from
 * a file with no items (empty list).
 */
package unnamed;

import geom.Matrix2;

import java.util.ArrayList;
import java.util.List;

public class PageLoader
{
  private EventBus context;
  private int pageCount = 0;
  private int errorCount = 0;

  private final static String errorPrefix;

  static
  {
    // decodes the message text; the first character is decoded before the length is checked
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int key = (index % 7) == 0 ? 30
          : ((index % 7) == 1 ? 26
          : ((index % 7) == 2 ? 45
          : ((index % 7) == 3 ? 82
          : ((index % 7) == 4 ? 59
          : ((index % 7) == 5 ? 22
          : 31)))));
      chars[index] = (char) (chars[index] ^ (68 ^ key));
      index++;
    }
    while (index < chars.length);
    errorPrefix = new String(chars).intern();
  }

  public PageLoader(EventBus c)
  {
    context = c;
  }

  public int getPageCount()
  {
    return pageCount;
  }

  public int getErrorCount()
  {
    return errorCount;
  }

  public List<PageEntry> loadPages(String path, Camera camera)
  {
    // The parser gets the shared event bus and camera, plus a fresh ProgressLogger for each call.
    PageParser loader = new PageParser(context, camera, false, true, true, new ProgressLogger());

    Matrix2 m = camera.getTransform(true);
    loader.setTransform(new Matrix2(m));

    try
    {
      loader.load(path);
    }
    catch (Exception e)
    {
      Log.logger.error(errorPrefix + path);
      Log.logger.error(e.getMessage());
      return null;
    }

    final List<PageEntry> result = new ArrayList<PageEntry>();

    // The visitor skips any context whose item list is null; every other item is prepared before
    // its attributes are copied, so each entry holds the item's post-prepare state.
    loader.getTree().visit(
        (Context h) ->
        {
          final String n = PageParser.getMode();
          final List<Item3> shapes = h.getItems();
          if (shapes == null)
          {
            return;
          }

          for (Item3 x : shapes)
          {
            x.prepare();

            // The entry's first argument is left null; only the item and a copy of its attributes
            // are set.
            final PageEntry e = new PageEntry(null, x);
            e.setAttributes(x.getAttributes());

            result.add(e);
          }
        }
    );

    return result;
  }
}

/*
 * Collects the absolute paths of entries whose file name matches a pattern while the collector is
 * used as a FileVisitor in a tree walk. The constructor builds a PathMatcher from a prefix set up
 * at class load plus the caller's glob. visitFile and preVisitDirectory both feed collect, so
 * matching directories are recorded as well as files. Results build up in matchedPaths in the
 * order the walk visits them.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class GlobFileCollector extends SimpleFileVisitor<Path>
{
  private final PathMatcher matcher;
  private int matchCount = 0;
  public List<String> matchedPaths = new ArrayList<>();

  private static final String globPrefix;

  // decodes the matcher syntax prefix
  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int mix;
      switch (index % 7)
      {
        case 0: mix = 83; break;
        case 1: mix = 70; break;
        case 2: mix = 22; break;
        case 3: mix = 100; break;
        case 4: mix = 65; break;
        case 5: mix = 113; break;
        default: mix = 37; break;
      }
      chars[index] = (char) (chars[index] ^ (51 ^ mix));
      index++;
    }
    while (index < chars.length);
    globPrefix = new String(chars).intern();
  }
  
  public GlobFileCollector(String glob) 
  {
    matcher = FileSystems.getDefault().getPathMatcher(globPrefix + glob);
    matchedPaths.clear();
  }
  
  void collect(Path file) 
  {
    // Only the last name element is tested, so /a/b/c.txt is matched as c.txt alone; a root path
    // has no file name and is skipped.
    Path name = file.getFileName();
    if (name != null && matcher.matches(name)) 
    {
      matchCount++;
      matchedPaths.add(file.toAbsolutePath().toString());
    }
  }
  
  public void reset() 
  {
  }
  
  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) 
  {
    collect(file);
    return FileVisitResult.CONTINUE;
  }
  
  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) 
  {
    collect(dir);
    return FileVisitResult.CONTINUE;
  }
  
  @Override
  public FileVisitResult visitFileFailed(Path file, IOException exc) 
  {
    // Reports the failure and continues, so one unreadable entry does not end the walk.
    System.err.println(exc);
    return FileVisitResult.CONTINUE;
  }
}

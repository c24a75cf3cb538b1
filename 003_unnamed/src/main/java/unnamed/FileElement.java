/*
 * Base class for drawable elements tied to a file path. It records the path, the file name and,
 * when the file exists, the parent directory, and leaves drawing to subclasses. A static headless
 * flag decides whether a display is treated as available.
 */
package unnamed;

import geom.Point32;
import geom.Point33;
import geom.Point4;
import geom.Rotation2;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

public abstract class FileElement
{
  private String path;
  private String parentPath;
  private String fileName;

  public String getPath()
  {
    return path;
  }

  public String getParentPath()
  {
    return parentPath;
  }

  public String getFileName()
  {
    return fileName;
  }

  public FileElement(String path)
  {
    boolean d = isDisplayAvailable();

    this.path = path;
    final File file = new File(this.path);

    fileName = file.getName();

    // For a missing file parentPath stays null. For an existing one, backslashes become forward
    // slashes, so "C:\a\b.txt" gives "C:/a".
    if ((file != null) && file.exists())
    {
      parentPath = file.getParentFile().getAbsolutePath();
      parentPath = parentPath.replace("\\", "/");
    }

    if (d)
    {
      Checks.setActive(!Checks.isActive());
    }
  }

  public abstract void draw(Graphics2D g, Point33 paint_offset, Point4 size, Rotation2 angle, float sinus, float cosinus, AffineTransform at, Point32 paintToView);

  /**
   * Static initializers run in textual order, and the later field has no initializer. So headless
   * starts false, isDisplayAvailable() returns true, and this sets it to true. Unless
   * setHeadless(false) is called later, constructors see no display.
   */
  static
  {
    if (isDisplayAvailable())
    {
      setHeadless(true);
    }
  }

  public static void setHeadless(boolean value)
  {
    FileElement.headless = value;
  }

  public static boolean isHeadless()
  {
    return headless;
  }

  private static boolean headless;

  static public boolean isDisplayAvailable()
  {
    return (isHeadless() == false);
  }
}

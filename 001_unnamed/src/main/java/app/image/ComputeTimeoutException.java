/*
 * Checked exception whose message is a template, formatted with one int argument and chosen by
 * which constructor is used. Overload resolution picks the constructor from the static type of the
 * cause. A TimeoutException is kept as the cause itself, while an ExecutionException or any other
 * Exception contributes its own getCause(), one level down.
 */
package app.image;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;

final class ComputeTimeoutException
    extends Exception {

  public ComputeTimeoutException(int arg, TimeoutException ex) {
    super(CollectionUtils.format(messages[2], new Object[]{arg}), ex);
  }

  public ComputeTimeoutException(int arg, ExecutionException ex) {
    // The wrapped task's failure becomes the cause, not the ExecutionException around it.
    super(CollectionUtils.format(messages[1], new Object[]{arg}), ex.getCause());
  }

  public ComputeTimeoutException(int arg, Exception ex) {
    // If ex has no cause, this exception is left with a null cause.
    super(CollectionUtils.format(messages[0], new Object[]{arg}), ex.getCause());
  }

  private static final String[] messages;

  static {
    // There are three templates, one for each constructor.
    String[] a = new String[3];
    int b = 0;
    String c = "";
    int h = c.length();
    char g = 26;
    int i = -1;
    while (true) {
      i = i + 1;
      String s = c.substring(i, i + g);
      char[] p = s.toCharArray();
      int m = p.length;
      for (int x = 0, y = m; (x < y); x++) {
        int k;
        switch (x % 7) {
          case 0:
            k = 122;
            break;
          case 1:
            k = 71;
            break;
          case 2:
            k = 72;
            break;
          case 3:
            k = 45;
            break;
          case 4:
            k = 40;
            break;
          case 5:
            k = 15;
            break;
          default:
            k = 70;
            break;
        }
        p[x] = (char) (p[x] ^ (48 ^ k));
      }
      a[b++] = new String(p).intern();
      i += g;
      if (i >= h) {
        break;
      }
      g = c.charAt(i);
    }
    messages = a;
  }
}

/*
 * Filter that accepts every image, whatever it is, until a deadline set at construction; refresh
 * moves that deadline to now plus the new timeout. isWeak always reports true.
 */
package app.image;

public class TimedExpiry<T>
    implements ResourceFilter<T> {
  private long expiresAt;

  public TimedExpiry(long timeoutMillis) {
    expiresAt = System.currentTimeMillis() + timeoutMillis;
  }

  public void refresh(long timeoutMillis) {
    expiresAt = System.currentTimeMillis() + timeoutMillis;
  }

  @Override
  public boolean test(BaseImage<? extends T> i) {
    // The deadline is inclusive.
    if (System.currentTimeMillis() <= expiresAt) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isWeak() {
    return true;
  }
}

/*
 * Declares a policy that reports whether it is active or paused and whether a ClipboardState is
 * allowed, denied or locked, optionally at a given date.
 */
package unnamed;

import java.util.Date;

public interface AccessPolicy {

    boolean isActive();

    boolean isPaused();

    boolean allows(ClipboardState context);

    boolean allowsOn(ClipboardState context, Date actual);

    boolean deniesOn(ClipboardState context, Date actual);

    boolean denies(ClipboardState context);

    boolean isLocked(ClipboardState context);

    boolean isValidOn(Date actual);
}

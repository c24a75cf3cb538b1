package unnamed;

import java.util.Date;

// read/write/delete access checks
public interface AccessPolicy {
    /**
     * Policy is actively enforcing
     */
    boolean isEnabled();

    /* policy is locked */
    boolean isLocked();


    /* check if target can perform a read */
    boolean canRead(AccessTarget target);

    /* check if target can perform a read at a date */
    boolean canReadAt(AccessTarget target, Date date);


    /* check if target can perform a write at a date */
    boolean canWriteAt(AccessTarget key, Date date);

    /* check if target can perform a write */
    boolean canWrite(AccessTarget user);

    /* check if target can perform a delete */
    boolean canDelete(AccessTarget user);

    /* check if policy is valid at a date */
    boolean isValidAt(Date date);

	default boolean allows(ClipboardState clipboardState) { return false; }
	default boolean isActive() { return false; }
	default boolean isPaused() { return false; }
	default boolean isValidOn(Date date) { return false; }
}

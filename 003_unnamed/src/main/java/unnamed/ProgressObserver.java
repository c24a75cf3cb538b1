/*
 * Observer for progress reported through Base_ProgressStatus. ChangedValue scales each progress
 * value by 0.2 and hands it to the owning exporter's progressListener; Completed logs the stored
 * label through a formatted message.
 */
package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_ProgressStatus$Observer;

final class ProgressObserver extends Base_ProgressStatus$Observer {

	private static final String logFormat;

	// Decodes the log message pattern.
	static {
		int[] mask = {75, 65, 126, 86, 27, 2, 28};
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			chars[j] = (char) (chars[j] ^ (28 ^ mask[j % 7]));
			j++;
		} while (j < chars.length);
		logFormat = new String(chars).intern();
	}
	
    /**
     * Must be non-null with a set progressListener before any progress is reported, since
     * ChangedValue dereferences both.
     */
    final ModelExporter2 owner;
    private String label;
    
    public ProgressObserver( ModelExporter2 obj, String str) {
        super();
        label = str;
        owner = obj;
    }
    
    public void Completed( Base_ProgressStatus status) {
        Object[] args = new Object[] { label };
        Log.logger.info(CollectionUtil.format(logFormat, args));
    }
    
    public void ChangedValue( Base_ProgressStatus status) {
        // A progress value of 50 is passed on as 10.0f.
        this.owner.progressListener.accept(status.Value() * .2f);
    }

}

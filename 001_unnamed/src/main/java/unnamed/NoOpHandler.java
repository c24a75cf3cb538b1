/*
 * A Log2 whose every method does nothing. Setters, log calls and task calls discard their
 * arguments. Getters return null, 0, 0L, 0.0f or false, except getName, which returns the NAME
 * string built in the static block. The static block builds NAME before creating the shared
 * INSTANCE.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

// the log that drops everything: 002 NoOpView's twin (the same no-op of Log2, member for member in the same order, under
// other names: those not of Log2 are kept as its own members)
public class NoOpHandler implements Log2
{
    /**
     * Created last in the static block, after NAME, so getName works on it from the start.
     */
    public static final NoOpHandler INSTANCE;
    
    @Override
    public void setMessage(@ParamMemberTargetAlt final String msg)
    {
    }
    
    public void setKeyedMessage(final String msg, final String key) {
    }
    
    @Override
    public void logInfo(final String msg) {
    }
    
    public void logWarning(final String msg) {
    }
    
    @Override
    public void logDetail(final String msg) {
    }
    
    @Override
    public void logError(final String errorMsg) {
    }
    
    public void setState(final int state) {
    }
    
    /**
     * State and progress read as zero whatever was set before, since setState and the progress
     * calls keep nothing.
     */
    public int getState() {
        return 0;
    }
    
    public TaskRunner getRunner() {
        return null;
    }
    
    public String getTaskName() {
        return null;
    }
    
    public void setTaskName(final String task) {
    }
    
    @Override
    public List<String> getLines() {
        // Returns null rather than an empty list, so callers that iterate the lines must check for
        // null.
        return null;
    }
    
    public void startTask(final String task) {
    }
    
    public void addLines(final String[] strings) {
    }
    
    public void endTask(final String task) {
    }
    
    public void setLines(final String[] strings) {
    }
    
    @Override
    public Component createComponent(final ItemStyle style) {
        // Yields no component; callers that add the result to a container must handle null.
        return null;
    }
    
    public void open() {
    }
    
    @Override
    public AbstractButton getButton() {
        return null;
    }
    
    @Override
    public void close() {
    }
    
    @Override
    public boolean updateProgress(@ParamMemberTargetAlt final Float t) {
        // Reports false for any value, including null.
        return false;
    }
    
    public float getProgress() {
        return 0.0f;
    }
    
    @ParamMemberTargetAlt
    public ActionInfo getActionInfo() {
        return null;
    }
    
    public void start() {
    }
    
    @Override
    public void finish() {
    }
    
    @Override
    public long getStartTime() {
        // Both start and end times are 0, so a duration taken as end minus start is 0.
        return 0L;
    }
    
    @Override
    public long getEndTime() {
        return 0L;
    }
    
    public String getName() {
        return NoOpHandler.NAME;
    }
    
    public ProgressPanel getPanel() {
        return null;
    }
    
    private static final String NAME;
    
    static {
        // Each character of an embedded string is XORed with 50 combined with a mask that repeats
        // every seven positions.
        char[] chars = "".toCharArray();
        int index = 0;
        // the first character is decoded before the length is checked
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (50 ^ mask));
            index++;
        } while (index < chars.length);
        NAME = new String(chars).intern();
        INSTANCE = new NoOpHandler();
    }
}

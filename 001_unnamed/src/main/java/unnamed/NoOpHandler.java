package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class NoOpHandler implements ProgressListener2
{
    public static final NoOpHandler INSTANCE;
    
    @Override
    public void setMessage(@ParamMemberTargetAlt final String msg)
    {
    }
    
    @Override
    public void setKeyedMessage(final String msg, final String key) {
    }
    
    @Override
    public void logInfo(final String msg) {
    }
    
    @Override
    public void logWarning(final String msg) {
    }
    
    @Override
    public void logDetail(final String msg) {
    }
    
    @Override
    public void logError(final String errorMsg) {
    }
    
    @Override
    public void setState(final int state) {
    }
    
    @Override
    public int getState() {
        return 0;
    }
    
    @Override
    public TaskRunner getRunner() {
        return null;
    }
    
    @Override
    public String getTaskName() {
        return null;
    }
    
    @Override
    public void setTaskName(final String task) {
    }
    
    @Override
    public List<String> getLines() {
        return null;
    }
    
    @Override
    public void startTask(final String task) {
    }
    
    @Override
    public void addLines(final String[] strings) {
    }
    
    @Override
    public void endTask(final String task) {
    }
    
    @Override
    public void setLines(final String[] strings) {
    }
    
    @Override
    public Component createComponent(final ItemStyle style) {
        return null;
    }
    
    @Override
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
        return false;
    }
    
    @Override
    public float getProgress() {
        return 0.0f;
    }
    
    @Override
    @ParamMemberTargetAlt
    public ActionInfo getActionInfo() {
        return null;
    }
    
    @Override
    public void start() {
    }
    
    @Override
    public void finish() {
    }
    
    @Override
    public long getStartTime() {
        return 0L;
    }
    
    @Override
    public long getEndTime() {
        return 0L;
    }
    
    @Override
    public String getName() {
        return NoOpHandler.NAME;
    }
    
    @Override
    public ProgressPanel getPanel() {
        return null;
    }
    
    private static final String NAME;
    
    static {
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

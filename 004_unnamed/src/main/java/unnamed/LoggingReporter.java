/*
 * Forwards messages to the shared Log.logger and gives fixed, inert answers for the rest of
 * PageControl. Each log method maps to one logger level: logError to error, logWarning to warn,
 * logDebug to debug, and logMessage, logNotice, logInfo and recordEvent to info. Getters return
 * null, 0 or false and setters do nothing, so no state is kept between calls. The only state is
 * the static label and the shared INSTANCE, both built once in the static block.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * The type Logging reporter.
 */
public class LoggingReporter implements PageControl {
  /**
   * The constant INSTANCE.
   */
  public static final LoggingReporter INSTANCE;
  /**
   * The constant label.
   */
  private static final String label;
  static {
    // Builds label by XOR-ing each character with xx combined with a constant picked by the index
    // modulo 7, so the same position in each seven-character cycle always gets the same mask.
    String s = "";
    int xx=100;
    char[] chars= s.toCharArray();
    for(int i=0;i<chars.length;i++) {
      chars[i]=(char)(chars[i]^(xx^
              ((i%7)!=0 ? (i%7)==1 ? 9 : (i%7)==2 ? 81 : (i%7)==3 ? 57 :
                      (i%7)==4 ? 23 : (i%7)==5 ? 111 : 88 : 90)));
    }
    label=new String(chars).intern();
    // INSTANCE is created after label is assigned, so getLabel called on it returns the finished
    // value.
    INSTANCE=new LoggingReporter();
  }

  @Override
  public void logMessage(@Nullable String eventData) {
    Log.logger.info(eventData);
  }

  @Override
  public void recordEvent(String src, String payload) {
    // Only payload reaches the log; src is dropped.
    Log.logger.info(payload);
  }

  @Override
  public void logError(String message) {
    Log.logger.error(message);
  }

  @Override
  public void logWarning(String message) {
    Log.logger.warn(message);
  }

  @Override
  public void logNotice(String message) {
    Log.logger.info(message);
  }

  @Override
  public void logDebug(String message) {
    Log.logger.debug(message);
  }

  @Override
  public void setVerbosity(int level) {

  }

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public ActionHandler getHandler() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void logInfo(String message) {
    Log.logger.info(message);
  }

  @Override
  public List<String> getEntries() {
    return null;
  }

  @Override
  public void handleEvent(String event) {

  }

  @Override
  public void setOptions(String[] options) {

  }

  @Override
  public void setLabel(String label) {

  }

  @Override
  public void addOptions(String[] options) {

  }

  @Override
  public Component createView(ViewMode2 mode) {
    return null;
  }

  @Override
  public void refresh() {

  }

  @Override
  public AbstractButton createButton() {
    return null;
  }

  @Override
  public void printState() {

  }

  @Override
  public boolean setProgress(@Nullable Float progress) {
    return false;
  }

  @Override
  public float getProgress() {
    return 0;
  }

  @Override
  @Nullable
  public KeyedTextStore getDelegate() {
    return null;
  }

  @Override
  public void flush() {

  }

  @Override
  public void resetTimer() {

  }

  @Override
  public long getStartTime() {
    return 0;
  }

  @Override
  public long getElapsedTime() {
    return 0;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public ProgressPanel getModel() {
    return null;
  }

  public static Reporter DEFAULT;
}

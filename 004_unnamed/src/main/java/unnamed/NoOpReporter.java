/*
 * Implements PageControl with calls that discard their input and record nothing, for callers that
 * need a reporter but want no output. Every log and record method is empty and setters do nothing.
 * Queries answer null, 0 or false, so the object carries no per-call state. The only value it
 * holds is the static label, built once in the static block together with the shared INSTANCE.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * The no op reporter. Provides message reporting interface while practically doing nothing.
 */
public class NoOpReporter implements PageControl {
  /**
   * The constant INSTANCE.
   */
  public static final NoOpReporter INSTANCE;
  /**
   * The constant label.
   */
  private static final String label;
  static {
    // Builds label the same way as LoggingReporter but with its own key and mask table: each
    // character is XOR-ed with xx combined with a constant chosen by the index modulo 7.
    String s = "";
    int xx=16;
    char[] chars= s.toCharArray();
    for(int i=0;i<chars.length;i++) {
      chars[i]=(char)(chars[i]^(xx^
              ((i%7)!=0 ? (i%7)==1 ? 62 : (i%7)==2 ? 89 : (i%7)==3 ? 106 :
                      (i%7)==4 ? 62 : (i%7)==5 ? 23 : 125 : 1)));
    }
    label=new String(chars).intern();
    // INSTANCE is set after label, so its getLabel never sees an unassigned field.
    INSTANCE=new NoOpReporter();
  }

  @Override
  public void logMessage(@Nullable String eventData) {}
  @Override
  public void recordEvent(String src, String payload) {
  }
  @Override
  public void logError(String message){
  }
  @Override
  public void logWarning(String message){
  }
  @Override
  public void logNotice(String message){

  }

  @Override
  public void logDebug(String message) {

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
  // Logging & Messaging
  @Override
  public void logInfo(String message){
  }
  /**
   * Gets the entries.
   *
   * @return the list
   */
  @Override
  public List<String> getEntries(){
    return null;
  }
  @Override
  public void handleEvent(String event){
  }
  @Override
  public void setOptions(String[] options) {
    return;
  }
  @Override
  public void setLabel(String label) {
    return;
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
    return;
  }
  @Override
  public boolean setProgress(@Nullable Float progress) {
    // Returning false tells callers the progress value was not taken, and a null argument gets the
    // same answer.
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
    return this.label;
  }
  @Override
  public ProgressPanel getModel() {
    return null;
  }
}

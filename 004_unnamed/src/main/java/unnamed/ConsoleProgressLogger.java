package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * The type Progress logger.
 */
public class ConsoleProgressLogger implements PageControl {
  @Override
  public void logMessage(@Nullable String message) {

    // Messages are dropped while debug flags are enabled.
    if(DebugFlags.isEnabled())
      return;
    Log.logger.info(message);
  }

  @Override
  public void recordEvent(String type, String payload) {
    String tag=Toolkit2.getTag();
    // With a delegate the event is stored, and it also reaches the log only while a tag is set.
    // Without a delegate it is always logged.
    if(hasDelegate()) {
      delegate.addEntry(type, payload);
      if(tag==null) {
        return;
      }
    }
    Log.logger.info(messages[0], type, payload);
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
    return "";
  }

  @Override
  public void logInfo(String message) {
    Log.logger.info(message);
  }

  /**
   * The Delegate.
   */
  @Nullable
  protected final KeyedTextStore delegate;
  @Override
  public List<String> getEntries() {
    return null;
  }
  @Override
  public void handleEvent(String event){}

  /**
   * Sets options.
   *
   * @param options the options
   */
  @Override public void setOptions(String[] options) {
  }

  /**
   * Sets label.
   *
   * @param label the label
   */
  @Override public void setLabel(String label) {
  }

  /**
   * Add options.
   *
   * @param options the options
   */
  @Override public void addOptions(String[] options) {
  }

  /**
   * Create view component.
   *
   * @param mode the view mode
   * @return the component
   */
  @Override public Component createView(ViewMode2 mode) {
    return null;
  }

  /**
   * Refresh.
   */
  @Override public void refresh() {
  }

  /**
   * Create button abstract button.
   *
   * @return the abstract button
   */
  @Override public AbstractButton createButton() {
    return null;
  }
  /**
   * Print state.
   */
  @Override
  public void printState() {
    if(isPrintEnabled()) {
      // This prints only when a delegate exists, since getDelegate is null otherwise.
      System.out.print(messages[4] + getDelegate().toText());
      return;
    }
  }

  @Override
  public void flush() {
    // Only the delegate's entries are cleared, and without a delegate this does nothing.
    if(hasDelegate())
      delegate.clear();
  }

  /**
   * Has delegate boolean.
   *
   * @return the boolean
   */
  private boolean hasDelegate() {
    return delegate!=null;
  }

  private boolean isPrintEnabled() {
    return hasDelegate();
  }

  /**
   * Sets progress.
   *
   * @param progress 0-100
   * @return true if set
   */
  @Override public boolean setProgress(Float progress) {
    // Negative progress is rejected and values above 100 are clamped, so 150 is stored as 100. A
    // null argument throws on unboxing.
    if (progress >= 0) {
      this.progress=Math.min(100,progress);
      ConsoleProgressLogger.printProgressBar(this.progress,100);
      return true;
    }
    return false;
  }
  /**
   * Output progress bar.
   *
   * @param progress     the progress
   * @param totalSteps  the total steps
   */
  public static void printProgressBar(float progress,int totalSteps) {
    String tag = Toolkit2.getTag();
    final int width = 50; // progress bar width in chars
    // This is the number of filled cells. For example, 37 of 100 gives (int)(0.37 * 50) = 18 of 50
    // cells.
    int progressPercent = (int) ((double) progress / totalSteps * width);
    StringBuilder progressBar = new StringBuilder();
    progressBar.append(messages[1]);
    if (tag == null) {
      Guard2.setCurrent(new Guard2[1]);
    }
    for (int i = 0; i < width; i++) {
      if (tag!=null) {
        if (i < progressPercent) {
          progressBar.append("");
        } else {
          progressBar.append(" ");
        }
      } else {
        if (i < progressPercent) {
          progressBar.append("").append(" ");
        } else {
          progressBar.append(" ");
        }
      }
    }
    progressBar.append(messages[2]);
    // The percentage is truncated, so 99.9 prints as 99.
    progressBar.append((int) ((double) progress / totalSteps * 100.0)).append("");
    System.out.print(progressBar.toString());
    // The line ends only when progress exactly equals totalSteps. A clamped 100 ends it, but 99.5
    // leaves the cursor on the same line.
    if(progress==totalSteps) System.out.println();
  }

  /**
   * Gets progress.
   *
   * @return the progress
   */
  @Override public float getProgress() {
    return progress;
  }
  /**
   * Current progress
   */
  float progress;
  /**
   * Buffer.
   */
  protected StringBuilder buffer;

  /**
   * Instantiates a new Progress logger.
   */
  public ConsoleProgressLogger() {
    // With no delegate, entries, printState and flush do nothing.
    this(false);
  }

  /**
   * This table holds five entries, filled once by the static block and read by fixed index 0 to 4.
   */
  private static final String[] messages;

  static {
    messages=new String[5];
    int i=0;
    String s = "";
    int x = 7;
    int z = -1;
    shift:
    while (true) {
      // first block of strings uses key 116, the second block key 53
      int key = 116;
      String y = s.substring(++z, z + x);
      int xx = -1;
      while (true) {
        char[] chars = y.toCharArray();
        for (int xxx=0;xxx < chars.length;xxx++) {
          chars[xxx] = (char) (chars[xxx] ^ (key ^ ((xxx%7)!=0 ? (xxx%7)==1 ? 50 : (xxx%7)==2 ? 81 :
                  (xxx%7)==3 ? 65 :(xxx%7)==4 ? 83 : (xxx%7)==5 ? 13 : 25 : 63)));
        }
        switch (xx) {
          case 0:
            messages[i++] = new String(chars).intern();
            if ((z += x) >= s.length()) break shift;
            x = s.charAt(z);
            break;
          default:
            messages[i++] = new String(chars).intern();
            if ((z += x) < s.length()) {
              x = s.charAt(z);
              continue shift;
            }
            s = "";
            x = 21;
            z = -1;
            break;
        }
        key = 53;
        y = s.substring(++z, z + x);
        xx = 0;
      }
    }
  }

  /**
   * Instantiates a new Progress logger.
   *
   * @param hasDelegate the has delegate
   */
  public ConsoleProgressLogger(boolean hasDelegate) {
    this(hasDelegate,null);
  }

  /**
   * Instantiates a new Progress logger.
   *
   * @param delegate the delegate
   * @param label    the label
   */
  public ConsoleProgressLogger(boolean delegate,@Nullable String label) {
    this(delegate,label,null);
  }

  /**
   * Instantiates a new Progress logger.
   *
   * @param delegateInit the has delegate
   * @param label        the label
   * @param options      the options
   */
  public ConsoleProgressLogger(boolean delegateInit,@Nullable String label,@Nullable String options) {
    String tag=Toolkit2.getTag();
    // The delegate exists only when requested, and every delegate-based method checks for null
    // first.
    delegate = delegateInit ? new KeyedTextStore():null;
    // build buffer
    buffer=new StringBuilder();
    if(label!=null) {
      Log.logger.info(this.messages[3], label);
    }
    // Options are logged only when non-empty.
    if(!CollectionUtils.isEmpty(options)) {
      Log.logger.info(options);
    }
    // reset timer by setting start
    this.resetTimer();
    if(Guard2.current()!=null) {
      Toolkit2.setTag("");
    }
  }

  /**
   * Gets the delegate.
   *
   * @return the delegate
   */
  @Override
  @Nullable
  public KeyedTextStore getDelegate() {
    return delegate;
  }

  @Override
  public KeyedTextStore getHelp() {
    return getDelegate();
  }

  @Override
  public final void resetTimer() {
    // This method is final because the constructor calls it, so an override could run before
    // subclass fields are set.
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public long getStartTime() {
    return this.startTime;
  }

  @Override
  public long getElapsedTime() {
    // Elapsed time uses the wall clock, so changing the system clock skews the result.
    return System.currentTimeMillis()-this.startTime;
  }

  // start time (resettable)
  protected long startTime;

  /**
   * Gets model.
   *
   * @return the model
   */
  @Override
  public ProgressPanel getModel() {
    return null;
  }
}

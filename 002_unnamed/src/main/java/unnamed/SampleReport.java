package unnamed;

/**
 * Report about the sampling process.
 * If it is done, it contains a ratio and a level taken from the sample.
 */
public class SampleReport extends StatusReport {
  // Internal data
  private int level;            // Level taken from the sample
  private double ratio;        // Ratio taken from the sample

  private static final String[] s;

  // Decodes the message table
  static {
    String[] table = new String[20];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char size = '\n';
    int pos = -1;
    int xor = 55;
    boolean second = false;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + size).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 72;
            break;
          case 1:
            mask = 69;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 117;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 127;
            break;
        }
        chars[k] = (char) (chars[k] ^ (xor ^ mask));
        k++;
      } while (k < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += size) < blobLength) {
        size = blob.charAt(pos);
        continue;
      }
      if (second) break;
      second = true;
      blob = "";
      blobLength = "".length();
      size = '\u0003';
      pos = -1;
      xor = 118;
    }
    s = table;
  }

  /**
   * Simple constructor
   * @param context in which the report is used
   */
  public SampleReport(DetectionContext context) {
    super(context);
  }

  /**
   * Simple setter to set the ratio
   * @param ratio ratio taken from the sample
   */
  public void setRatio(double ratio) {
    this.ratio = ratio;
  }

  /**
   * Simple setter to set the level
   * @param level level taken from the sample
   */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Utility method that converts data into a string
   * @param verbose ask for a long message
   * @return string describing this report, or a string starting with "null" for other states
   */
  @Override
  public String describe(boolean verbose) {
    String result = new Messages(s[5]).toString() + "";
    switch (phase) {
      case DETECT:
        result += new Messages(s[8]);
        break;
      case PROPAG:
        result += new Messages(s[7]);
        break;
      case TEXTURING:
        result += new Messages(s[12]);
        break;
    }
    switch (status) {
      case ONGOING:
        result += new Messages(s[16]);
        if (ratio != 0 && level != 0) {
          result += s[6];
          String a = String.format(s[3], ratio);
          result += s[13] + a + s[10] + level + s[0];
        }

        if (percent > 0) result += s[18] + (int) percent + s[19];

        break;

      case DONE_SUCCESS:
        result += new Messages(s[11]) + s[1];

        String a = String.format(s[9], ratio);
        result += s[14] + a + s[17] + level + s[15];

        break;

      case DONE_FAIL:
        result += new Messages(s[2]) + "";
        break;

      default:
        // Other states have no description
        result = null;
        break;
    }

    if (verbose)
      if (detail != null)
        result += s[4] + detail;

    return result;
  }

  /**
   * Tells if this object is like {@link ProcessReport}, {@link SampleReport} or {@link AmountReport}.
   * @return 1
   */
  @Override
  public int kind() {
    return 1;
  }

  /**
   * Static method that create a report and encapsulates it inside a {@link Task}
   * @param context of use
   * @param phase where the agent is
   * @param status that the agent holds
   * @param subject sample of the report
   * @param detail is additional information
   */
  public static void reportWithSample(DetectionContext context, Phase phase, Status status, BaseSolid subject, String detail) {
    SampleReport sampleReport = new SampleReport(context);
    sampleReport.setPhase(phase);
    sampleReport.setStatus(status);
    sampleReport.setSubject(subject);

    if (subject != null) {
      double ratio = subject instanceof ExactSample
          ? ((ExactSample) subject).getRatio()
          : ((Cylinder) subject).computeRatio(false);
      int level = subject instanceof ExactSample
          ? ((ExactSample) subject).getLevelCount() - 1
          : 1;

      sampleReport.setRatio(ratio);
      sampleReport.setLevel(level);
    }

    TaskScheduler2.notifyListeners(new ReportNotice(sampleReport));
  }
}

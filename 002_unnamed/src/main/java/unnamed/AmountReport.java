package unnamed;

/**
 * Report about the amount detection.
 * If detection is done and successful, it contains the amount detected.
 */
public class AmountReport extends StatusReport {
  // Internal data
  private double amount;            // Detected amount

  private static final String[] s;

  // Decodes the message table
  static {
    String[] table = new String[17];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char size = '\u0018';
    int pos = -1;
    int xor = 1;
    boolean second = false;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + size).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 98;
            break;
          case 1:
            mask = 58;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 68;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 2;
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
      xor = 30;
    }
    s = table;
  }

  /**
   * Simple constructor
   * @param context in which the report is used
   */
  public AmountReport(DetectionContext context) {
    super(context);
  }

  /**
   * Simple setter to set the amount detected
   * @param a amount
   */
  public void setAmount(double a) {
    this.amount = a;
  }

  /**
   * Utility method that converts data into a string
   * @param verbose ask for a long message
   * @return string describing this report, or a string starting with "null" for other states
   */
  @Override
  public String describe(boolean verbose) {
    String result = new Messages(s[16]).toString() + "";
    switch (phase) {
      case DETECT:
        result += new Messages(s[2]);
        break;
      case TEXTURING:
        result += new Messages(s[6]);
        break;
    }
    switch (status) {
      case ONGOING:
        result += new Messages(s[14]);
        if (amount != 0) {
          result += s[9];
          String a = String.format(s[3], amount);
          result += s[5] + a + s[11];
        }

        if (percent > 0) result += s[15] + (int) percent + s[13];

        break;

      case DONE_SUCCESS:
        result += new Messages(s[0]) + s[7];

        String a = String.format(s[4], amount);
        result += s[10] + a + s[8];

        break;

      case DONE_FAIL:
        result += new Messages(s[12]) + "";
        break;

      default:
        // Other states have no description
        result = null;
        break;
    }

    if (verbose)
      if (detail != null)
        result += s[1] + detail;

    return result;
  }

  /**
   * Tells if this object is like {@link ProcessReport}, {@link SampleReport} or {@link AmountReport}.
   * @return 3
   */
  @Override
  public int kind() {
    return 3;
  }

  /**
   * Report that detection has failed.
   * @param context of the detection
   */
  public static void reportFailure(DetectionContext context) {
    AmountReport detectionReport = new AmountReport(context);
    detectionReport.setPhase(Phase.DETECT);
    detectionReport.setStatus(Status.DONE_FAIL);
    TaskScheduler2.notifyListeners(new ReportNotice(detectionReport));
  }

  /**
   * Report that results for detection are ready
   * @param context of detection
   * @param amount detected
   */
  public static void reportSuccess(DetectionContext context, double amount) {
    AmountReport detectionReport = new AmountReport(context);
    detectionReport.setPhase(Phase.DETECT);
    detectionReport.setStatus(Status.DONE_SUCCESS);
    detectionReport.setAmount(amount);
    TaskScheduler2.notifyListeners(new ReportNotice(detectionReport));
  }

}

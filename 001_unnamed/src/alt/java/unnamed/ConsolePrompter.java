package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
  Implementation of a console which reads from stdin
*/

public class ConsolePrompter extends AppContext4 {

  private static final boolean ENABLED = true;

  private boolean running;

  private BlockingQueue<String> inputQueue;
  private Thread[] threads;
  private static final String[] messages;

  static {
    // The texts are stored XOR-encoded in two blobs of length-prefixed segments
    String[] decoded = new String[33];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int segmentLength = '\u0013';
    int offset = -1;
    int key = 124;
    boolean secondBlob = false;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 72;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 87;
            break;
          case 4:
            mask = 83;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 31;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < blobLength) {
        segmentLength = blob.charAt(offset);
        continue;
      }
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      segmentLength = '\u0004';
      offset = -1;
      key = 107;
      secondBlob = true;
    }
    messages = decoded;
  }

  public static Supplier<ConsolePrompter> forArguments(String[] args) {
    for (String arg : args) {
      if (messages[4].equalsIgnoreCase(arg)) {
        return ConsolePrompter::new;
      }

      if (messages[15].equalsIgnoreCase(arg)) {
        return ConsolePrompter::new;
      }
    }
    return null;
  }

  @Override
  public void reportResult(Messages title, Messages resultText, LogLevel level, Icon icon) {
    if (resultText != null) {
      printLine(resultText.toString());
    }
    confirm(title.toString());
  }

  private boolean confirm(String message) {
    Console cons = System.console();
    if (cons != null) {
      printLine(message);
      try {
        int ch = cons.reader().read();
        return ch != -1;
      } catch (IOException e) {
        Log.LOGGER.error(Log.describe(e));
        return false;
      }
    } else {
      return CommandRunner.confirm(System.in, message, System.out);
    }
  }

  private String promptLine(String message) throws IOException {
    printLine(message);
    Console cons = System.console();
    if (cons != null) {
      printLine(message);
      StringBuilder input = new StringBuilder();
      while (true) {
        int read = cons.reader().read();
        if (read == -1) {
          throw new EOFException();
        }
        if (read != -1 && (char)read == '\n') {
          return input.toString().trim();
        } else if (read != -1) {
          input.append((char) read);
        }
        Thread.yield();
      }
    } else {
      return CommandRunner.readLine(System.in);
    }
  }

  final void printLine(String message) {
    if (System.console() != null) {
      System.console().printf(messages[31], message);
    } else {
      System.out.println(message);
    }
  }

  private void printText(String message) {
    if (System.console() != null) {
      System.console().printf(messages[28], message);
    } else {
      System.out.print(message);
    }
  }

  @Override
  public boolean initConsole() {
    System.setProperty(messages[11], messages[14]);
    GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsEnvironment.isHeadless();
    if (System.console() != null) {
      printLine(messages[9]);
    } else {
      printLine(messages[29]);
    }
    return true;
  }

  @Override
  public boolean askYesNo(Messages question, Messages explanation, LogLevel level) {
    try {
      if (explanation != null) {
        printLine(explanation.toString());
      }
      String answer = promptLine(new Messages(messages[16], question).toString()).toLowerCase();
      // accepted answers are selected by hash code, then compared exactly
      switch (answer.hashCode()) {
        case 111:
          return answer.equals("");
        case 121:
          return answer.equals("");
        case 110403:
          return answer.equals(messages[25]);
        case 119527:
          return answer.equals(messages[12]);
        default:
          return false;
      }
    } catch (IOException e) {
      printLine(Log.describe(e));
    }
    return false;
  }

  @Override
  public boolean isGraphical() {
    return false;
  }

  @Override
  protected Session newSession(AppContext2 app, String dbPath, InstallableBundle i) {
    return new ConsoleSession(this);
  }

  @Override
  protected InstallableBundle selectPath(AppContext2 arena, ProfileStore plugin, InstallableBundle dbPath) {
    String newPath = "";
    try {
      List<ProjectEntry> recent = plugin.getRecentEntries();
      Path suggested = FileUtils2.DEFAULT_PATH;
      if (!CollectionUtils.isEmpty(recent)) {
        suggested = recent.get(0).getPath();
      }
      if (CollectionUtils.isUnset(suggested)) {
        newPath = promptLine(new Messages(messages[27]).toString());
      } else {
        newPath = promptLine(new Messages(messages[10], suggested).toString());
      }
      if ("".equalsIgnoreCase(newPath)) {
        int idx = 1;
        for (ProjectEntry i : recent) {
          printLine((idx++) + messages[22] + i.getPath());
        }

        String line = promptLine(new Messages(messages[6]).toString());
        if (NumericCheck.isNumber(line)) {
          idx = IntParser.parse(line, 1);
          if (idx - 1 < recent.size()) {
            newPath = recent.get(idx - 1).getPath().toString();
          }
        } else {
          newPath = line;
        }
      }
      if (CollectionUtils.isBlank(newPath)) {
        newPath = suggested.toString();
      }
      return InstallableBundle.forPath(Paths.get(newPath), true);
    } catch (InvalidPathException e) {
      printLine(messages[19] + newPath + messages[23]);
      return selectPath(arena, plugin, dbPath);
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public boolean canRun() {
    return super.canRun();
  }

  @Override
  public void attach(BackgroundTask p) {
    super.attach(p);
    printLine(messages[18]);
    startThreads();
  }

  @Override
  public void stopThreads() {
    super.stopThreads();
    this.running = false;
    for (Thread t : threads) {
      t.interrupt();
    }
  }

  private void dispatchQueued() {
    while (true) {
      if (!running) {
        break;
      }

      String line = inputQueue.poll();
      if (line != null) {
        handleCommand(line.trim());
      }
      Thread.yield();
    }
  }

  private void handleCommand(String line) {
    if (messages[20].equalsIgnoreCase(line)) {
      String info = SystemInfo.describe();
      printLine(messages[1] + info);
    } else if (messages[5].equalsIgnoreCase(line)) {
      ActionCommand command = EventBus.getInstance().getCurrentCommand();
      String title = command.getTitle();
      printLine(messages[7] + title);
      String message = command.getMessage().toString();
      printLine(messages[17] + message);
      if (!command.isActive()) {
        return;
      }
      printLine(messages[2]);
    } else if (messages[8].equalsIgnoreCase(line)) {
      if (canRun()) {
        confirm(messages[30]);
      } else {
        showResult(Messages.ERROR_TITLE, new TextMessage(messages[0]), LogLevel.ERROR, null);
        System.exit(1);
      }
    } else if (messages[24].equalsIgnoreCase(line)) {
      printLine(messages[26]);
    } else {
      printLine(messages[3] + line);
    }
  }

  private void readInput() {
    while (true) {
      if (!running) {
        break;
      }

      try {
        String line = promptLine(messages[13]);
        inputQueue.add(line);
      } catch (EOFException e) {
        break;
      } catch (IOException e) {
        Log.LOGGER.error(Log.describe(e));
      }
      Thread.yield();
    }
  }

  private void startThreads() {
    inputQueue = new ArrayBlockingQueue<>(100);
    threads = new Thread[2];
    threads[0] = new Thread(this::readInput);
    threads[1] = new Thread(this::dispatchQueued);
    threads[0].setName(messages[32]);
    threads[1].setName(messages[21]);
    this.running = true;
    for (Thread t : threads) {
      t.start();
    }
  }
}

package unnamed;

import java.io.PrintWriter;

interface WriterTask {
  /**
   * Interface fields are implicitly static and final: one shared EmptyWriterTask.
   */
  WriterTask instance = new EmptyWriterTask();

  void write(PrintWriter writer);

  /**
   * Nothing goes between key and value; the key must carry any separator.
   */
  default void write(PrintWriter writer, String key, String value) {
    writer.print(key);
    writer.println(value);
  }

  default String prefix() {
    return "";
  }

  default String format(String template, Object... args) {
    return String.format(template, args);
  }
}

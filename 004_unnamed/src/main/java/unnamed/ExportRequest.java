/*
 * Bundles the inputs for one export: data, a Project2 context, a flag, a title and subtitle, and
 * an output path that may be null.
 */
package unnamed;

import annotations.Nullable;

import java.nio.file.Path;

public class ExportRequest {
   public Object data;
   public boolean flag;
   public String title;
   public String subtitle;
   public Project2 context;
   public Path outputPath;

   public ExportRequest(Object data, Project2 context, boolean flag, String title, String subtitle, @Nullable Path outputPath) {
      this.data = data;
      this.flag = flag;
      this.title = title;
      this.subtitle = subtitle;
      this.context = context;
      this.outputPath = outputPath;
   }
}

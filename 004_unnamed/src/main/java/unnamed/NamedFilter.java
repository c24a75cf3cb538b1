package unnamed;

import java.util.List;

public class NamedFilter extends NodeGroup {
   private final String name;

   public NamedFilter(String name, List<Project2> sites) {
      super(null, sites);
      this.name = name;
   }

   @Override
   public String getName() {
      // A null name reads as the empty string.
      return this.name != null ? this.name : "";
   }

   // a context passes when it belongs to one of the sites that hold a candidate of this name
   public boolean accepts(Context context) {
      // A null context or project is never accepted; membership goes by the sites list's contains,
      // that is equals.
      return context != null && context.project != null && this.sites.contains(context.project);
   }
}

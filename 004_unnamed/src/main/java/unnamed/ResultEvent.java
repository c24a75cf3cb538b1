package unnamed;

import java.util.EventObject;

/**
 * Carries nothing beyond its source object.
 */
public class ResultEvent extends EventObject {
   private static final long serialVersionUID = 1L;

   public ResultEvent(Object source) {
      super(source);
   }
}

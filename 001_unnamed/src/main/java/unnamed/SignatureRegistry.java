package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SignatureRegistry {
   public static final List<MethodSignature> unpinnedCache = new ArrayList<>();
   public static final List<MethodSignature> pinnedCache = new ArrayList<>();
}

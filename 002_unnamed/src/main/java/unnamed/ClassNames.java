package unnamed;

// names of methods as the classes of this build declare them
public class ClassNames {
   // the name under which the class declares the method of that name and parameters: this build keeps the names unchanged
   public static String mapMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
      return name;
   }
}

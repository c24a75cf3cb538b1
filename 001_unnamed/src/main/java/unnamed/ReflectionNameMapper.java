package unnamed;

final class ReflectionNameMapper {

    private ReflectionNameMapper() {
    }

    // Turns a JVM descriptor or internal name (Lpkg/Name; or pkg/Name) into a binary class name.
    static String remapDescriptor(String descriptor) {
        if (descriptor == null) {
            return null;
        }
        String name = descriptor.trim();
        // A length above two keeps a bare "L;" as it is. Example: "Ljava/lang/String;" becomes
        // "java.lang.String".
        if (name.length() > 2 && name.charAt(0) == 'L' && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        return name.replace('/', '.');
    }
}

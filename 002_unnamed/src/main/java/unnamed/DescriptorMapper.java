package unnamed;

public final class DescriptorMapper {

	private DescriptorMapper() {
	}

	// turns a class file path, an internal name or a type descriptor into the binary name a class loader takes
	public static String map(String name) {
		String result = name.trim();
		if (result.endsWith(".class"))
			result = result.substring(0, result.length() - ".class".length());
		// Example: "Ljava/lang/String;" and "java/lang/String.class" both give "java.lang.String".
		if (result.startsWith("L") && result.endsWith(";"))
			result = result.substring(1, result.length() - 1);
		return result.replace('/', '.').replace('\\', '.');
	}
}

package unnamed;

// Stand-in: the plate-detection engine that PageMenuBuilder's detection entry starts (an obfuscated engine that no file
// holds). It takes the source, finds nothing and hands control back to the caller's callback.
public class ClassAndByte {
	private static final ClassAndByte instance = new ClassAndByte();

	public static ClassAndByte a() {
		return instance;
	}

	public void a(Object source, Runnable whenDone) {
		Log.logger.info("plate detection is not available: " + source);
		if (whenDone != null)
			whenDone.run();
	}
}

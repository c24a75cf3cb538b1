package app.benchmark;

import com.jogamp.opencl.CLMemory;

public class ClContext extends app.opencl.ClContext {
	public static final CLMemory.Mem inputMem = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem outputMem = CLMemory.Mem.WRITE_ONLY;

	private static String[] flags;

	public static ClContext getInstance() {
		return (ClContext) app.opencl.ClContext.getInstance();
	}

	public static ClContext getContext() {
		return getInstance();
	}

	public static boolean loopBodyFirst() {
		return flags != null;
	}

	public static boolean loopCheckFirst() {
		return flags == null;
	}
}

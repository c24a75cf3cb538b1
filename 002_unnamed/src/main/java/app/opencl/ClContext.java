package app.opencl;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;

public class ClContext {
	public static final CLMemory.Mem floatMemFlags = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem intMemFlags = CLMemory.Mem.WRITE_ONLY;

	private static ClContext instance;
	private CLContext context;

	public static int roundUp(int groupSize, int globalSize) {
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}

	public static synchronized ClContext getInstance() {
		// one context for the whole program, shared with the benchmark's view of it
		if (instance == null)
			instance = new app.benchmark.ClContext();
		return instance;
	}

	// created on first use, and again after a reset
	private synchronized CLContext context() {
		if (context == null || context.isReleased())
			context = CLContext.create();
		return context;
	}

	public CLDevice getDevice() {
		return context().getMaxFlopsDevice();
	}

	public synchronized void reset() {
		if (context != null && !context.isReleased())
			context.release();
		context = null;
	}
}

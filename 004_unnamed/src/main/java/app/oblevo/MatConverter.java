package app.oblevo;

import com.jogamp.opencl.CLMemory;

final class MatConverter {

	static final CLMemory.Mem inputMem = CLMemory.Mem.READ_ONLY;
	static final CLMemory.Mem outputMem = CLMemory.Mem.WRITE_ONLY;

	private MatConverter() {
	}

	/** The smallest multiple of groupSize that covers globalSize work items. */
	static int roundUp(int groupSize, int globalSize) {
		// groupSize must be positive: 0 throws ArithmeticException here, where ClUtil.roundUp
		// returns the size unchanged.
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}
}

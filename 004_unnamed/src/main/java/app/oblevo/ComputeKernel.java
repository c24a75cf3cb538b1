package app.oblevo;

public class ComputeKernel {
	public void awaitCompletion() {
	}

	public void enqueue(int n, int n2, int n3) {
	}

	public void enqueue(int n, int n2, int n3, boolean flag) {
	}

	public void execute(int n, int n2, int n3) {
	}

	public int maxWorkGroup() {
		return 0;
	}

	public Object putBuffer(Object value) {
		return null;
	}

	public Object putInt(int n) {
		return null;
	}

	public void reset() {
	}

	public void resetArgs() {
	}

	public void rewind() {
	}

	public void setArg(int n, ClBufferWrapper clBufferWrapper) {
	}

	public void setArg(int n, float f) {
	}

	public void setBuffer(int n, ClBufferWrapper clBufferWrapper) {
	}

	public void setInt(int n, int n2) {
	}
}

package unnamed;

public interface StatusListener {

	void setStatus(String msg);

	void setProgress(double ratio);

	void close();
}

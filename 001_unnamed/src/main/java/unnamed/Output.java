package unnamed;

public interface Output {
	void writeText(String text);

	void writeNumber(double val);

	void flush();
}

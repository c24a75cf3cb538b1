package unnamed;

public interface SourceListener {

	void onSourceChanged(SourceListener listener);
}

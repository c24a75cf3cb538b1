package unnamed;

/*
 * A message that wraps a Check payload.
 */
public class Message {
	// contains the payload
	private BatchCheck payload;

	public Message(BatchCheck payload) {
		this.payload = payload;
	}

	/**
	 * @return  the payload
	 */
	public BatchCheck getPayload() {
		return payload;
	}
}

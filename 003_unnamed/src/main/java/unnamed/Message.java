package unnamed;

/*
 * A message that wraps a Check payload.
 */
public class Message {
	// contains the payload
	private Check payload;

	public Message(Check payload) {
		this.payload = payload;
	}

	/**
	 * @return  the payload
	 */
	public Check getPayload() {
		return payload;
	}
}

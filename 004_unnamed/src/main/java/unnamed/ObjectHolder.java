package unnamed;

public class ObjectHolder {	
	
	private Object first = null;
	
	private Object second = null;
	
	private Object third = null;
	
	private Object fourth = null;
	
	/**
	 * 
	 * @param one the first object
	 * @param two the second object
	 */
	public ObjectHolder (Object one, Object two) {
		this.first = one;
		this.second = two;
	}

	/**
	 * @return first object
	 */
	public Object getFirst() {
		return this.first;
	}

	/**
	 * @return second object
	 */
	public Object getSecond() {
		return this.second;
	}

	/**
	 * @return third object
	 */
	public Object getThird() {
		return this.third;
	}

	/**
	 * @return fourth object
	 */
	public Object getFourth() {
		return this.fourth;
	}


	/**
	 * @param third the third to set
	 */
	public void setThird(Object third) {
		this.third = third;
	}


	/**
	 * @param fourth the fourth to set
	 */
	public void setFourth(Object fourth) {
		this.fourth = fourth;
	}
}

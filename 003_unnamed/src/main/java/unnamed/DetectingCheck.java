/*
 * Builds the text shown for a detection-stage check and posts finished detection results as
 * messages. describe joins text pieces made through Messages from a string table. It picks them
 * first by the inherited mode, then by the inherited state, and adds the ratio, the limit and, on
 * request, the annotations. Both switches go through lazily built tables that turn enum ordinals
 * into fixed case numbers, so they depend on constant names rather than declaration order. The
 * static initializer fills the string table once, before any static method can read it.
 */
package unnamed;

public class DetectingCheck extends BatchCheck {
	/**
	 * Printed through a format string from the table: for an ongoing check only when non-zero, and
	 * always for a successful one.
	 */
	private double ratio;
	// the measured result: its size, its number of segments and the item it was measured on
	private double value;
	private int count;
	private Item3 item;
	/**
	 * Maps each CheckMode ordinal to a case number in describe; stays null until getModeOrdinals
	 * first runs.
	 */
	private static volatile int[] modeOrdinals;
	private static volatile int[] stateOrdinals;
	/**
	 * Seventeen entries, set once by the static initializer and read by fixed index in describe.
	 */
	private static final String[] strings;

	public DetectingCheck(Context4 context) {
		super(context);
	}

	public void setRatio(double val) {
		this.ratio = val;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setItem(Item3 item) {
		this.item = item;
	}

	@Override
	public String describe(boolean describe_annots) {
		// When this is null, the DETECT case below also falls through and adds the TEXTURING
		// case's text.
		Checks[] sharedFlags = AbstractModel.getSharedFlags();
		String result = new Messages(DetectingCheck.strings[0]).toString() + "";
		// DETECT maps to 1 and TEXTURING to 3; PROPAG maps to 2, which has no case, so only the
		// leading text remains.
		switch (DetectingCheck.getModeOrdinals()[this.mode.ordinal()]) {
		case 1: {
			String string = result;
			result = string + new Messages(DetectingCheck.strings[14]).toString();
			if (sharedFlags != null) {
				break;
			}
			// falls through when no shared flags are available
		}
		case 3: {
			result += new Messages(DetectingCheck.strings[12]).toString();
			break;
		}
		}
		// states without a case leave the description null
		String description = null;
		switch (DetectingCheck.getStateOrdinals()[this.state.ordinal()]) {
		case 1: {
			String string3 = result;
			description = string3 + new Messages(DetectingCheck.strings[10]).toString();
			// A zero ratio is left out, so an ongoing check with no ratio shows no figure.
			if (this.ratio != 0.0) {
				final String string4 = description;
				final String[] strings2 = DetectingCheck.strings;
				final int n2 = 16;
				final String obj = string4 + strings2[n2];
				final String format = String.format(DetectingCheck.strings[2], this.ratio);
				final int n3 = 8;
				final String string5 = obj;
				final String string6 = DetectingCheck.strings[n3];
				final int n4 = 13;
				final String string7 = string5 + string6 + format + DetectingCheck.strings[n4];
				description = string7;
			}
			if (this.limit > 0.0) {
				final String string8 = description;
				// The cast truncates toward zero, so a limit of 2.7 prints as 2; a limit of zero
				// or below adds nothing.
				final int n5 = (int) this.limit;
				final String[] strings3 = DetectingCheck.strings;
				final int n6 = 11;
				final String string9 = strings3[n6];
				final String string10 = string8 + string9;
				final int n7 = 1;
				final String string11 = strings3[n7];
				description = string10 + n5 + string11;
			}
			break;
		}
		case 2: {
			String string4 = result;
			// A successful check always prints its ratio, zero included.
			string4 = string4 + new Messages(DetectingCheck.strings[9]).toString() + DetectingCheck.strings[5];
			String string5 = String.format(DetectingCheck.strings[3], this.ratio);
			String string6 = string4;
			description = string6 + DetectingCheck.strings[6] + string5 + DetectingCheck.strings[4];
			break;
		}
		case 3: {
			final String string2 = result;
			final String[] strings = DetectingCheck.strings;
			final int n = 15;
			final Messages s = new Messages(strings[n]);
			description = string2 + s.toString();
			break;
		}
		}
		if (describe_annots && this.annotations != null) {
			description += DetectingCheck.strings[7] + this.annotations;
		}
		return description;
	}

	public static void submitFailure(Context4 context) {
		// Builds a fresh check in DETECT mode marked as failed; no ratio is set, so it stays 0.0.
		final DetectingCheck detectingCheck = new DetectingCheck(context);
		detectingCheck.setMode(CheckMode.DETECT);
		detectingCheck.setState(CheckState.DONE_FAIL);
		TaskDispatcher.submit(new Message(detectingCheck));
	}

	/**
	 * Same as submitFailure, but marks success and stores the ratio that describe will print.
	 */
	public static void submitSuccess(Context4 context, double ratio) {
		final DetectingCheck detectingCheck = new DetectingCheck(context);
		detectingCheck.setMode(CheckMode.DETECT);
		detectingCheck.setState(CheckState.DONE_SUCCESS);
		detectingCheck.setRatio(ratio);
		TaskDispatcher.submit(new Message(detectingCheck));
	}

	@Override
	public int getKind() {
		// PropagatingCheck returns 2 here, so the number tells the two check types apart.
		return 3;
	}

	static int[] getModeOrdinals() {
		final int[] modeOrdinals = DetectingCheck.modeOrdinals;
		if (modeOrdinals != null) {
			return modeOrdinals;
		}
		// Slots for constants not listed stay 0 and match no case; each NoSuchFieldError catch
		// lets a constant missing at run time leave its slot at 0 instead of failing.
		final int[] modeOrdinals2 = new int[CheckMode.values().length];
		try {
			modeOrdinals2[CheckMode.DETECT.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			modeOrdinals2[CheckMode.PROPAG.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError2) {
		}
		try {
			modeOrdinals2[CheckMode.TEXTURING.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError3) {
		}
		// Two threads may each build a table here; both have equal contents, so whichever write
		// lands last is still correct.
		return DetectingCheck.modeOrdinals = modeOrdinals2;
	}

	static int[] getStateOrdinals() {
		final int[] stateOrdinals = DetectingCheck.stateOrdinals;
		if (stateOrdinals != null) {
			return stateOrdinals;
		}
		// ONGOING 1, DONE_SUCCESS 2 and DONE_FAIL 3 are the cases describe handles; PENDING 4 and
		// ABORT 5 have none.
		final int[] stateOrdinals2 = new int[CheckState.values().length];
		try {
			stateOrdinals2[CheckState.ABORT.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			stateOrdinals2[CheckState.DONE_FAIL.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError2) {
		}
		try {
			stateOrdinals2[CheckState.DONE_SUCCESS.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError3) {
		}
		try {
			stateOrdinals2[CheckState.ONGOING.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError4) {
		}
		try {
			stateOrdinals2[CheckState.PENDING.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError5) {
		}
		return DetectingCheck.stateOrdinals = stateOrdinals2;
	}

	// decodes the string table from two length-prefixed, xor-masked data blocks
	static {
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int key = 58;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask pattern repeats every seven characters; index 9 uses the case 2 mask
				// because 9 % 7 is 2.
				switch (index % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 27;
					break;
				}
				// Each character is xored with key and mask together, so applying the same step
				// with the same key restores it.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk holds the next chunk's length; the increment at
			// the loop top steps past it.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// After the first block, the loop switches to the second block with its own key and
			// first length, and ends once that block is used up.
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u001a';
			position = -1;
			key = 55;
		}
		strings = decoded;
	}
}

package unnamed;

public class PropagatingCheck extends BatchCheck {
	private double ratio;
	private static volatile int[] modeOrdinals;
	private static volatile int[] stateOrdinals;
	private static final String[] strings;

	public PropagatingCheck(Context4 context) {
		super(context);
	}

	public void setRatio(double val) {
		this.ratio = val;
	}

	@Override
	public String describe(boolean describe_annots) {
		Checks[] sharedFlags = AbstractModel.getSharedFlags();
		String result = new Messages(PropagatingCheck.strings[9]).toString() + PropagatingCheck.strings[3];
		switch (getModeOrdinals()[this.mode.ordinal()]) {
		case 1: {
			String string = result;
			result = string + new Messages(PropagatingCheck.strings[1]).toString() + " ";
			if (sharedFlags != null) {
				break;
			}
			// falls through when no shared flags are available
		}
		case 2: {
			result = result + new Messages(PropagatingCheck.strings[11]).toString() + " ";
			if (sharedFlags != null) {
				break;
			}
			// falls through when no shared flags are available
		}
		case 3: {
			result = result + new Messages(PropagatingCheck.strings[14]).toString() + " ";
			break;
		}
		default:
			break;
		}
		// states without a case leave the description null
		String description = null;
		switch (getStateOrdinals()[this.state.ordinal()]) {
		case 1: {
			String string3 = result;
			description = string3 + " " + new Messages(PropagatingCheck.strings[5]).toString();
			if (this.mode != CheckMode.TEXTURING) {
				final String format = String.format(PropagatingCheck.strings[0], this.ratio);
				final String obj = description;
				final String[] strings2 = PropagatingCheck.strings;
				final int n2 = 7;
				final String string4 = obj;
				final String string5 = strings2[n2];
				final int n3 = 13;
				final String string6 = strings2[n3];
				description = string4 + string6 + format + string5;
			}
			if (this.limit > 0.0) {
				final String string7 = description;
				final int n4 = (int) this.limit;
				final String[] strings3 = PropagatingCheck.strings;
				final int n5 = 10;
				final String string8 = strings3[n5];
				final String string9 = string7 + string8;
				final int n6 = 16;
				final String string10 = strings3[n6];
				description = string9 + n4 + string10;
			}
			break;
		}
		case 2: {
			String string4 = result;
			string4 = string4 + " " + new Messages(PropagatingCheck.strings[8]).toString();
			description = string4;
			if (this.mode != CheckMode.TEXTURING) {
				String string5 = String.format(PropagatingCheck.strings[2], this.ratio);
				String string6 = string4;
				description = string6 + PropagatingCheck.strings[12] + string5 + PropagatingCheck.strings[6];
			}
			break;
		}
		case 3: {
			final String s2 = result;
			final String[] strings4 = PropagatingCheck.strings;
			final int n7 = 15;
			final Messages s3 = new Messages(strings4[n7]);
			description = s2 + " " + s3.toString();
			break;
		}
		default:
			break;
		}
		if (describe_annots && this.annotations != null) {
			description += PropagatingCheck.strings[4] + this.annotations;
		}
		return description;
	}

	@Override
	public int getKind() {
		return 2;
	}

	static int[] getModeOrdinals() {
		final int[] modeOrdinals = PropagatingCheck.modeOrdinals;
		if (modeOrdinals != null) {
			return modeOrdinals;
		}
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
		return PropagatingCheck.modeOrdinals = modeOrdinals2;
	}

	static int[] getStateOrdinals() {
		final int[] stateOrdinals = PropagatingCheck.stateOrdinals;
		if (stateOrdinals != null) {
			return stateOrdinals;
		}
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
		return PropagatingCheck.stateOrdinals = stateOrdinals2;
	}

	// decodes the string table from two length-prefixed, xor-masked data blocks
	static {
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 57;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 61;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u001a';
			position = -1;
			key = 76;
		}
		strings = decoded;
	}
}

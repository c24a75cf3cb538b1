package unnamed;

import java.io.DataOutputStream;

public class FormUtil extends DurationFormat
{
	public static boolean writeSignature(final DataOutputStream dataOutputStream) {
		return writeHeader(dataOutputStream);
	}

}

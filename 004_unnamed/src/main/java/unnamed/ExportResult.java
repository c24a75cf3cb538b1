package unnamed;

public class ExportResult {
	public static ExportResult SUCCESS;
	public static ExportResult ERROR_DATA_CREATION_FAILED;
	public static ExportResult ERROR_WRITING_TO_FILE_FAILED;
	public static ExportResult ERROR_PACK_UNAVAILABLE;
	public static ExportResult ERROR_INVALID_SOURCE;
	public static ExportResult ERROR_CREATE_OUT_DIR;
	public static ExportResult ERROR_AT_LEAST_ONE_MASK;
	public DispatchEvent report;
	public ItemActionType type;
	public Object file;
	public Object firstValue;
	public boolean secondValue;
	public Object thirdValue;
	public Object outcome;

	public Object getFile() {
		return file;
	}

	public Object getFirstValue() {
		return firstValue;
	}

	public Object getOutcome() {
		return outcome;
	}

	public DispatchEvent getReport() {
		return report;
	}

	public boolean getSecondValue() {
		return secondValue;
	}

	public Object getThirdValue() {
		return thirdValue;
	}

	public ItemActionType getType() {
		return type;
	}

	public void setType(ItemActionType itemActionType) {
		this.type = itemActionType;
	}
}

package unnamed;

public enum Keyword {
	ARRAY, BUIL, CCEN, CCLA, CONDITION, DELDSG, DSCO, DUTY, END, FALS, HBOR, HCON, HDIR, HPOS, HSTU, INPUT, INSC, INSTANTIATE, LABEL, LHEA, LNTP, LSTU, LTAI, NEW, NULL, ONERROR, ORI, ORIF, PARENTHESIS, PLANU, POS, POSF, PRES, PSPE, PTSP, RETURN, SHOP, SPKBRK, SPRE, TBOR, TCON, TDIR, TEMP, TPOS, TPRESS, TRUE, UNDEFINED, endhandle, handle;
	public Object closing;
	public Object closingChar;
	public Object nestedOpenings;
	public Object opening;
	public Object openingChar;

	public Object getClosing() {
		return closing;
	}

	public Object getClosingChar() {
		return closingChar;
	}

	public Object getNestedOpenings() {
		return nestedOpenings;
	}

	public Object getOpening() {
		return opening;
	}

	public Object getOpeningChar() {
		return openingChar;
	}
}

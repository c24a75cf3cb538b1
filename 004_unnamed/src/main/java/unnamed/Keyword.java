package unnamed;

import java.util.Set;

/**
 * Scope keywords the parser recognises. Each may carry its opening and closing text and
 * characters, and the openings it allows to be nested inside it.
 */
public enum Keyword {
	ARRAY, BUIL, CCEN, CCLA, CONDITION, DELDSG, DSCO, DUTY, END, FALS, HBOR, HCON, HDIR, HPOS, HSTU, INPUT, INSC, INSTANTIATE, LABEL, LHEA, LNTP, LOOP, LSTU, LTAI, NEW, NULL, ONERROR, ORI, ORIF, PARENTHESIS, PLANU, POS, POSF, PRES, PSPE, PTSP, RETURN, SHOP, SPKBRK, SPRE, TBOR, TCON, TDIR, TEMP, TPOS, TPRESS, TRUE, UNDEFINED, endhandle, handle;
	public String closing;
	public int closingChar;
	public Set<String> nestedOpenings;
	public String opening;
	public int openingChar;
	// a scope whose opening and closing the parser does not log
	public boolean quiet;

	public String getClosing() {
		return closing;
	}

	public int getClosingChar() {
		return closingChar;
	}

	public Set<String> getNestedOpenings() {
		return nestedOpenings;
	}

	public String getOpening() {
		return opening;
	}

	public int getOpeningChar() {
		return openingChar;
	}

	public boolean isQuiet() {
		return quiet;
	}
}

/*
 * Reports an issue of one fixed status when an anchor whose href equals the given dossier href is
 * present in the anchor list. The constructor walks the list once through a visitor and stores the
 * outcome, so the getters afterwards return fixed values.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

/**
 * ExistenceCheck looks up an anchor with the given dossier href in the anchor list.
 *
 * @see AnchorItem
 * @see AnchorLink
 */
public class ExistenceCheck implements Issue {

	private CheckStatus status = CheckStatus.RF_ALREADY_EXISTS_IN_DE;
	private String name;
	private int line;
	private int failedIndex = -1;
	private String extras = "";
	private boolean found;

	public ExistenceCheck(String packageName, int line, String href, String hrefDossier, AnchorLink anchorList) {
		this.name = packageName;
		this.line = line;
		// A one-element array lets the anonymous visitor set a flag, because captured locals must
		// be effectively final; once the flag is set, later items are skipped.
		boolean[] matched = new boolean[] { false };
		String marker = CheckStatus.marker();
		anchorList.visit(new AnchorVisitor() {
			@Override
			public void visit(AnchorItem anchorItem) {
				if (matched[0])
					return;
				if (anchorItem.getHref().equals(hrefDossier))
					matched[0] = true;
			}
		});
		found = matched[0];
		if (marker != null) {
			Sentinel.check(new Sentinel[2]);
		}
	}



	@Override
	public CheckStatus getType() {
		return status;
	}



	@Override
	public boolean isSuppressed() {
		// The issue is suppressed when no matching anchor was found, so it is reported only when
		// the href exists.
		return !found;
	}



	@Override
	public Map<String, EventListener> getProperties() {
		return new HashMap<String, EventListener>();
	}

	@Override
	public String getGroup() {
		return name;
	}



	@Override
	public int getLine() {
		return line;
	}



}

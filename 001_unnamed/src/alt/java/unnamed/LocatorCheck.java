package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Datenklasse repräsentiert folgende CheckTypen:
 * <ul>
 * <li>CheckKind.LOCATORCHECK_NOT_FOUND</li>
 * </ul>
 * 
 */
public class LocatorCheck implements InfoItem {

	/*
	 * Elemente des Checks
	 */
	private CheckKind type = CheckKind.LOCATORCHECK_NOT_FOUND;
	private String name;
	private int number;
	@SuppressWarnings("unused")
	private int position = -1;
	private String key = "";
	private boolean found = false;
	private boolean required = true; // wird nicht berücksichtigt...

	/**
	 * Konstruktor zum Instantiieren der Datenklasse
	 * 
	 * @param name Schlüssel des Checks
	 * @param number Nummer des Checks
	 * @param key gesuchter Eintrag
	 * @param format Format für die Suche
	 * @param required Pflichtsuche
	 */
	public LocatorCheck(String name, int number, String key, PointFormat format,boolean required) {
		this(name,number,key,format);
		this.required=required;
	}
	
	
	/**
	 * Konstruktor zum Instantiieren der Datenklasse
	 * 
	 * @param name Schlüssel des Checks
	 * @param number Nummer des Checks
	 * @param key gesuchter Eintrag
	 * @param format Format für die Suche
	 */
	public LocatorCheck(String name, int number, String key, PointFormat format) {

		this.name = name;
		this.number = number;
		
		FileEntry fe=null;
		
		if (Strings.isNotEmpty(key)) {
			this.key = key;
			fe = Diagnostics.find(this.key, format);
		}
		
		this.found = fe!=null?true:false;
		
		
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getCategory()
	 */
	@Override
	public CheckKind getCategory() {
		return type;
	}

	/**
	 * Bewertungslogik des Checks
	 * 
	 * @return true: Check ist unauffällig, false: Anomalie
	 */
	@Override
	public boolean isHidden() {
		return found;
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getListeners()
	 */
	@Override
	public Map<String, EventListener> getListeners() {
		return new HashMap<String, EventListener>();
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getKey()
	 */
	@Override
	public String getKey() {
		return name;
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getCount()
	 */
	@Override
	public int getCount() {
		return number;
	}
	
}

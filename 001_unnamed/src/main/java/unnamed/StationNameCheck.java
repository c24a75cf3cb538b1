package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Datenklasse repräsentiert folgende CheckTypen:
 * <ul>
 * <li>CheckKind.LINECHECK_STATION_NAME</li>
 * </ul>
 * 
 */
public class StationNameCheck implements InfoItem {

	/*
	 * Elemente des Checks
	 */
	private CheckKind type = CheckKind.LINECHECK_STATION_NAME;
	private String name;
	private int number;
	@SuppressWarnings("unused")
	private int position = -1;
	private String stationName = "";

	/**
	 * Konstruktor zum Instantiieren der Datenklasse
	 * 
	 * @param name Schlüssel des Checks
	 * @param number Nummer des Checks
	 * @param stationName zu prüfender Stationsname
	 */
	public StationNameCheck(String name, int number, String stationName) {
		this.name = name;
		this.number = number;
		
		if (Strings.isNotEmpty(stationName)) {
			this.stationName = stationName;
		}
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
		return ((Strings.isNotBlank(this.stationName))?true:false);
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

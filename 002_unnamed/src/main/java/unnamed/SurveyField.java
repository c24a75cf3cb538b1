package unnamed;

// the survey fields a scan file's header holds, offered as property keys
public enum SurveyField implements PropertyKey {
    /**
     * Declaration order fixes the ordinals; fields added at the end keep the others' ordinals.
     */
    SURVEY_NAME,
    EDF_PALIER,
    EDF_CNPE,
    EDF_TRANCHE,
    EDF_BATIMENT,
    EDF_PLANCHER,
    EDF_LOCAL,
    EDF_INDEX,
    EDF_NIVEAU,
    EDF_DED,
    EDF_DATESCAN,
    SCANNER_MODEL,
    PRODUCER_NAME
}

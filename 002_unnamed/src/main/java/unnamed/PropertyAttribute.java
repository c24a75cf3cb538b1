package unnamed;

import java.util.List;

public enum PropertyAttribute {
    UNDEFINED,
    ATTRIBUTE,
    ATTRIBUT,
    TYPE,
    DEFAULT,
    ALTERNATIVE,
    ACCESS,
    VISIBILITY,
    EDIT;

    /**
     * Several values are joined with commas into one setting. UNDEFINED, ATTRIBUTE and ATTRIBUT
     * change nothing; every other constant writes one field.
     */
    public void apply(ConfigProperty property, List<String> values) {
        String value = String.join(",", values);
        switch (this) {
            case TYPE:
                property.setValueType(value);
                break;
            case DEFAULT:
                property.setDefaultValue(value);
                break;
            case ALTERNATIVE:
                property.setAltValue(value);
                break;
            case ACCESS:
                property.setAccessMode(value);
                break;
            case VISIBILITY:
                property.setVisibility(value);
                break;
            case EDIT:
                property.setEditVisibility(value);
                break;
            default:
                break;
        }
    }
}

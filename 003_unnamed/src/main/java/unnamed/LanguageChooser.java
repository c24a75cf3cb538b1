package unnamed;

/**
 * The language is set and read by its code, through the combo box's code lookup.
 */
public class LanguageChooser extends LanguageComboBox
{
    public void setLanguage(String code)
    {
        selectByCode(code);
    }

    public String getLanguage()
    {
        return selectedCode();
    }
}

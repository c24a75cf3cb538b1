package unnamed;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class LocaleUtil
{
    /**
     * Only components created after this call take the locale; existing ones keep their own.
     */
    public static void setLocale(Locale l)
    {
        JComponent.setDefaultLocale(l);
    }

    /**
     * Both defaults tables get the locale, so lookups through either of them agree.
     */
    public static void applyLocale(Locale l)
    {
        UIManager.getDefaults().setDefaultLocale(l);
        UIManager.getLookAndFeelDefaults().setDefaultLocale(l);
    }
}

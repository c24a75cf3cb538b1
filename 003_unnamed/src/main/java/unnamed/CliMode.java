package unnamed;

public class CliMode extends AppContext4
{
    public static boolean matches(String[] args)
    {
        if (args == null)
            return false;
        for (String arg : args)
        {
            if ("-cli".equalsIgnoreCase(arg) || "--cli".equalsIgnoreCase(arg))
                return true;
        }
        return false;
    }
}

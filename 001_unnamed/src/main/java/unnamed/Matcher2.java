package unnamed;

public interface Matcher2
{

	boolean matches(ViewConfig m);

	default void onEvent(AppearanceProvider appearanceProvider){}

}

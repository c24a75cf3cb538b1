package unnamed;

// Stand-in: the sign-in session of the sharing service, which cannot be reached here. Nobody is signed in, so there
// is no current session; updating the session asks again and stays signed out.
public final class AppSession {
    /**
     * One shared instance; current() hands it out only while signedIn holds.
     */
    private static final AppSession INSTANCE = new AppSession();

    private boolean signedIn;

    private AppSession() {
    }

    // the session of the user signed in, none while nobody is
    public static AppSession current() {
        return INSTANCE.signedIn ? INSTANCE : null;
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    // the name of the user signed in: none, nobody is
    public String getName() {
        return "";
    }

    /**
     * Nothing in this class sets signedIn to true, so current() keeps answering null after an
     * update.
     */
    public void update() {
        signedIn = false;
    }
}

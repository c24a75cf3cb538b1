package unnamed;

// Plain stand-in for the subscription session MainPanel runs in: the application context (as the twin MainPanel2's
// AppContext4), with no subscription of its own: it grants nothing beyond what AppContext4's refusing licence answers give.
public class SubscriptionSession extends AppContext4 {
}

package unnamed;

public class CandidateLookup {
}

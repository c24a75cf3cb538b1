package unnamed;

public class CandidateElement {

}

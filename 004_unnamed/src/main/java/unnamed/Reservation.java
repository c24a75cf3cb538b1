package unnamed;

// an annotation kept on a schedule task
public class Reservation {
}

package output;

public class OutputSwitch {
}

package unnamed;

class StepReaderFactory {
}

package app;

public enum ProcessMode {
   NONE,
   AS_IS
}

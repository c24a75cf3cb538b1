package app;

// decides the process mode a mode filter takes
public interface ModeSource
{
   ProcessMode modeFor(ModeFilter filter);
}

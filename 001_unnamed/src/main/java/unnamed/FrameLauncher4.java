package unnamed;

class FrameLauncher4 implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            // The static field is set before the frame is shown.
            ExportFrame.frame = new ExportFrame();
            ExportFrame.frame.setVisible(true);
        }
        catch (final Exception e)
        {
            Log.logger.debug(Log.formatException(e));
        }
    }
}

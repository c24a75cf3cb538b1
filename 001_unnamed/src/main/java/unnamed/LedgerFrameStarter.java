package unnamed;

class LedgerFrameStarter implements Runnable {
    @Override
    public void run() {
        try {
            LedgerFrame frame = new LedgerFrame("", null, null);
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}

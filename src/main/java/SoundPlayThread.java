/**
 * Starts the player for SoundManager's current row on its own thread, loading it first unless
 * column 2 of that row is 1. current is read again at each step.
 */
class SoundPlayThread extends Thread {
      private final SoundManager manager;

      SoundPlayThread(SoundManager manager) {
            this.manager = manager;
      }

      public void run() {
            if(SoundManager.getSoundTable(manager)[SoundManager.getCurrent(manager)][2] == 1) {
                  SoundManager.startPlayerFor(manager, SoundManager.getCurrent(manager));
            } else {
                  manager.loadPlayer(SoundManager.getCurrent(manager));
                  SoundManager.startPlayerFor(manager, SoundManager.getCurrent(manager));
            }
      }
}

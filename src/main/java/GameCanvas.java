/*
 * Drives the game from a full-screen canvas: a background thread repeatedly asks the game to
 * update, then repaints and waits for that paint to finish, keeping each frame at least 50 ms
 * long. Paint, key and visibility callbacks are forwarded to the game object given to the
 * constructor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
      private Fieldshooter game;
      public boolean running;
      public boolean updating;
      private long lastFrameTime;
      private Thread thread = null;

      public GameCanvas(Fieldshooter midlet) {
            this.game = midlet;
            this.setFullScreenMode(true);
      }

      /**
       * Each call starts a new thread on this canvas, and run reads both flags on every pass, so
       * clearing running ends the loop after the current pass.
       */
      public void startLoop(boolean running, boolean updating) {
            this.running = running;
            this.updating = updating;
            this.thread = new Thread(this);
            this.thread.start();
      }

      public void paint(Graphics g) {
            try {
                  this.game.paintScreen(g);
            } catch (Exception ex) {
                  ;
            }

      }

      protected void keyPressed(int keyCode) {
            this.game.setPendingKey(keyCode);
      }

      protected void keyRepeated(int keyCode) {
            this.game.setPendingKey(keyCode);
      }

      /**
       * Press and repeat only record a pending key; the release is what reaches onKeyEvent.
       */
      protected void keyReleased(int keyCode) {
            this.game.onKeyEvent(keyCode);
      }

      public void hideNotify() {
            this.game.pauseApp();
      }

      public void showNotify() {
      }

      public void run() {
            try {
                  do {
                        if(this.updating) {
                              this.game.updateGame();
                              this.repaint();
                              // serviceRepaints blocks until the queued paint has run, so a
                              // frame's paint finishes before the next update begins.
                              this.serviceRepaints();
                        }

                        // keep each frame at least 50 ms long
                        long e = System.currentTimeMillis() - this.lastFrameTime;
                        // lastFrameTime starts at 0, so the first pass never sleeps; a frame whose
                        // work took 20 ms then sleeps the remaining 30 ms.
                        if(e < 50L) {
                              try {
                                    Thread.sleep(50L - e);
                              } catch (Exception ex) {
                                    ;
                              }
                        }

                        this.lastFrameTime = System.currentTimeMillis();
                  } while(this.running);

            } catch (Exception ex) {
                  ;
            }
      }
}

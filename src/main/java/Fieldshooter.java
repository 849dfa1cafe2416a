/*
 * Runs a timed target-shooting game as a MIDlet, with the static currentScreen moving through
 * menu, loading, ready, playing and two end screens. Entering the ready screen resets every sprite
 * slot to live and starts a HitScanThread, which reaches the slots, offsets and level items
 * through the static accessors at the end of the class. While playing, a number key downs each
 * slot that has an item in that key's grid cell, and either the one-second clock or the last live
 * slot ends the round. setPendingKey records an aimed key that paintScreen highlights, and
 * onKeyEvent acts on a key and clears that aim.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// screens: 0 menu, 13 loading, 14 level ready, 12 playing, 23 all targets down, 24 time up
public class Fieldshooter extends MIDlet {
      static int timeLeft;
      static int currentScreen;
      /**
       * Only index 2 (1 plays menu music on screen 0) and index 3 (2 plays random game music on
       * screen 12) are read here.
       */
      static byte[] settings = new byte[]{0, 0, 1, 2};
      /**
       * Holds Integer items; it is null until setLevelItems runs, so it must be set before a
       * number key is pressed on screen 12.
       */
      private static Vector levelItems;
      /**
       * Indexed by image id, so every id in spriteSlots must stay below 53; a false entry makes
       * loadImages try that id again.
       */
      boolean[] imageLoaded = new boolean[53];
      private Image[] images = new Image[53];
      // a sprite slot: {state (0 live, 1 down), image id, x, y, kind}; it is drawn at (x + 33, y - 50)
      private int[][] spriteSlots = new int[][]{{0, 11, -13, 70, 1}, {0, 11, 67, 160, 1}, {0, 12, 27, 250, 2}, {0, 11, 147, 70, 1}};
      // hit points {dx, dy}: kind 1 uses 0 and 1, kind 2 the others
      private int[][] slotOffsets = new int[][]{{10, 10}, {30, 30}, {10, 15}, {90, 15}};
      /**
       * -1 means no level load is running; setScreen(14) starts a load only while it is -1.
       */
      private int savedScreen = -1;
      private int pendingKey;
      private long lastTick;
      GameCanvas canvas;
      SoundManager sound;

      public void startApp() {
            // A later startApp, such as after pauseApp, only resumes updating and keeps the
            // canvas, sound and screen.
            if(this.canvas != null) {
                  this.canvas.updating = true;
            } else {
                  this.canvas = new GameCanvas(this);
                  this.sound = new SoundManager();
                  Display.getDisplay(this).setCurrent(this.canvas);
                  this.setScreen(0);
                  this.canvas.startLoop(true, true);
            }
      }

      public void pauseApp() {
            this.sound.stopAll();
            this.canvas.updating = false;
      }

      public void destroyApp(boolean unconditional) {
            this.canvas.running = false;
            this.sound.stopAll();
      }

      public void setScreen(int s) {
            // While a load starts, the screen shows 13, and no key acts there because onKeyEvent
            // has no branch for 13; if savedScreen is already set, 14 is shown at once with no
            // load.
            if(s == 14 && this.savedScreen == -1) {
                  // Reset before the thread starts, so each new round begins with all four targets
                  // up.
                  for(int i = 0; i < this.spriteSlots.length; ++i) {
                        this.spriteSlots[i][0] = 0;
                  }

                  this.savedScreen = 14;
                  Fieldshooter.currentScreen = 13;
                  (new HitScanThread(this)).start();
            } else {
                  Fieldshooter.currentScreen = s;
                  if(s == 0 && Fieldshooter.settings[2] == 1) {
                        this.sound.play(0);
                  } else if(s == 12) {
                        // Each round restarts the clock at 90 seconds, and lastTick is set now so
                        // the first second counts from here.
                        Fieldshooter.timeLeft = 90;
                        this.lastTick = System.currentTimeMillis();
                        if(Fieldshooter.settings[3] == 2) {
                              this.sound.playRandom();
                        }
                  }
            }
      }

      public void loadImages() {
            for(int i = 0; i < this.spriteSlots.length; ++i) {
                  int id = this.spriteSlots[i][1];
                  // An id shared by several slots, such as 11 in slots 0, 1 and 3, is loaded once;
                  // a failed load leaves the image null, which paintScreen skips, and the flag
                  // false, so a later call retries it.
                  if(!this.imageLoaded[id]) {
                        try {
                              this.images[id] = Image.createImage("/images/" + id + ".png");
                              this.imageLoaded[id] = true;
                        } catch (Exception ex) {
                              ;
                        }
                  }
            }

      }

      public void setPendingKey(int keyCode) {
            this.pendingKey = keyCode;
      }

      public void onKeyEvent(int keyCode) {
            // Clearing the aim first removes the highlight, whatever the key then does.
            this.pendingKey = 0;
            // While paused, the first key only resumes and is otherwise dropped.
            if(!this.canvas.updating) {
                  this.canvas.updating = true;
            } else if(Fieldshooter.currentScreen == 0) {
                  this.setScreen(14);
            } else if(Fieldshooter.currentScreen == 14) {
                  this.setScreen(12);
            } else if(Fieldshooter.currentScreen == 12) {
                  // Keys 1 to 9 give cells 0 to 8; for example KEY_NUM8 gives cell 7, so the item
                  // 7 | 2 << 6 | 3 << 12 downs slot 2. Keys 0, * and # do nothing while playing.
                  if(keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
                        // each level item packs the grid cell and the slot index (<< 6)
                        for(int i = 0; i < Fieldshooter.levelItems.size(); ++i) {
                              int item = ((Integer)Fieldshooter.levelItems.elementAt(i)).intValue();
                              if((item & 63) == keyCode - Canvas.KEY_NUM1) {
                                    // Several items can name one slot; setting an already downed
                                    // slot again changes nothing.
                                    this.spriteSlots[item >> 6 & 63][0] = 1;
                              }
                        }

                        int live = 0;
                        for(int i = 0; i < this.spriteSlots.length; ++i) {
                              if(this.spriteSlots[i][0] == 0) {
                                    ++live;
                              }
                        }

                        // The count runs after every number key, so the key that downs the last
                        // live slot ends the round at once.
                        if(live == 0) {
                              this.setScreen(23);
                        }
                  }
            } else if(Fieldshooter.currentScreen == 23 || Fieldshooter.currentScreen == 24) {
                  this.setScreen(0);
            }
      }

      public void updateGame() {
            long now = System.currentTimeMillis();
            // The clock moves only when updateGame is called, and lastTick is set to now rather
            // than advanced by 1000, so each decrement needs a full second since the last one.
            if(Fieldshooter.currentScreen == 12 && now - this.lastTick >= 1000L) {
                  this.lastTick = now;
                  --Fieldshooter.timeLeft;
                  // Going to screen 24 stops further ticks, since only screen 12 counts down.
                  if(Fieldshooter.timeLeft <= 0) {
                        this.setScreen(24);
                  }
            }
      }

      public void paintScreen(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            g.setColor(0);
            if(Fieldshooter.currentScreen == 0) {
                  g.drawString("FIELDSHOOTER", 120, 100, Graphics.TOP | Graphics.HCENTER);
                  g.drawString("Press any key", 120, 140, Graphics.TOP | Graphics.HCENTER);
            } else if(Fieldshooter.currentScreen == 13) {
                  g.drawString("Loading...", 120, 140, Graphics.TOP | Graphics.HCENTER);
            } else {
                  // the field: a 3x3 grid of 80x91 cells, cell n under key n + 1
                  int cell = this.pendingKey - Canvas.KEY_NUM1;
                  if(cell >= 0 && cell < 9) {
                        g.setColor(0xFFC0C0);
                        g.fillRect(cell % 3 * 80, cell / 3 * 91, 80, 91);
                        g.setColor(0);
                  }

                  // Lines at x 80 and 160 and at y 91 and 182 split a 240x273 field; the status
                  // text sits below it at y 285.
                  for(int i = 1; i < 3; ++i) {
                        g.drawLine(i * 80, 0, i * 80, 273);
                        g.drawLine(0, i * 91, 240, i * 91);
                  }

                  for(int i = 0; i < this.spriteSlots.length; ++i) {
                        // Downed slots and slots whose image failed to load are not drawn.
                        if(this.spriteSlots[i][0] == 0 && this.images[this.spriteSlots[i][1]] != null) {
                              g.drawImage(this.images[this.spriteSlots[i][1]], this.spriteSlots[i][2] + 33, this.spriteSlots[i][3] - 50, Graphics.TOP | Graphics.LEFT);
                        }
                  }

                  String status = "Time: " + Fieldshooter.timeLeft;
                  // Screen 12 keeps the time text; the ready and end screens replace it.
                  if(Fieldshooter.currentScreen == 14) {
                        status = "Press a key";
                  } else if(Fieldshooter.currentScreen == 23) {
                        status = "All targets down";
                  } else if(Fieldshooter.currentScreen == 24) {
                        status = "Time up";
                  }

                  g.drawString(status, 120, 285, Graphics.TOP | Graphics.HCENTER);
            }

      }

      static int getSavedScreen(Fieldshooter game) {
            return game.savedScreen;
      }

      static void setSavedScreen(Fieldshooter game, int s) {
            game.savedScreen = s;
      }

      /**
       * Returns the array itself, so changes made through it show in play and painting.
       */
      static int[][] getSpriteSlots(Fieldshooter game) {
            return game.spriteSlots;
      }

      static int[][] getSlotOffsets(Fieldshooter game) {
            return game.slotOffsets;
      }

      static Vector getLevelItems() {
            return Fieldshooter.levelItems;
      }

      static void setLevelItems(Vector items) {
            Fieldshooter.levelItems = items;
      }
}

/*
 * Drives the game in MicroEmulator's headless mode on a 240x320 device, checking screens, the
 * clock, key handling, painting and sound through the game's own fields and methods. One game
 * instance serves the whole class, so tests share its static screen, timer and settings, and
 * toMenu returns it to the menu with menu music before each test. The helpers press keys through
 * the canvas, wait out the loading screen, find which sound player has started once its play
 * threads finish, and read single pixels from an offscreen paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game as MicroEmulator runs it, started once for all the tests; by name, the exit runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldshooterTest {
      private static Fieldshooter game;
      private static GameCanvas canvas;
      private static int startScreen;

      @BeforeClass
      public static void start() throws Exception {
            // Set before the emulator starts, so it runs without a window.
            System.setProperty("java.awt.headless", "true");
            // The 240x320 device matches the 240-wide field that paintScreen draws with fixed
            // sizes.
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "Fieldshooter"});
            game = (Fieldshooter)MIDletBridge.getCurrentMIDlet();
            // Read at once, before any test moves the screen.
            startScreen = Fieldshooter.currentScreen;
            // the Display takes its current Displayable on its own event thread
            for(int i = 0; i < 250 && Display.getDisplay(game).getCurrent() == null; ++i) {
                  Thread.sleep(20);
            }

            canvas = game.canvas;
      }

      @Before
      public void toMenu() throws Exception {
            // A load still running from the last test would show screen 14 after the reset below,
            // so it is waited out first.
            waitUntilNot(13);
            game.setScreen(0);
            // settings[2] starts at 1, so the menu must have started player 0 and nothing before
            // it.
            assertEquals(0, livePlayer(game.sound));
      }

      /**
       * A full press and release; heldKeyAimsAndReleaseActs shows the press only aims and the
       * release acts.
       */
      private static void key(int keyCode) {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
      }

      private static void waitUntilNot(int screen) throws Exception {
            // Gives up after about 5 seconds without failing; callers assert the screen
            // afterwards.
            for(int i = 0; i < 250 && Fieldshooter.currentScreen == screen; ++i) {
                  Thread.sleep(20);
            }
      }

      private static void toPlaying() throws Exception {
            // The first key starts the load; the second, once 14 shows, begins play.
            key(Canvas.KEY_NUM0);
            waitUntilNot(13);
            assertEquals(14, Fieldshooter.currentScreen);
            key(Canvas.KEY_NUM0);
            assertEquals(12, Fieldshooter.currentScreen);
      }

      // waits for the threads that play() starts, then finds the started player
      private static int livePlayer(SoundManager sound) throws Exception {
            // The spare room covers threads started between activeCount and enumerate, which
            // leaves out any that do not fit.
            Thread[] threads = new Thread[Thread.activeCount() + 10];
            for(int i = Thread.enumerate(threads); --i >= 0; ) {
                  if(threads[i] instanceof SoundPlayThread) {
                        // Joining lets a pending start finish before any state is read.
                        threads[i].join();
                  }
            }

            for(int i = 0; i < sound.players.length; ++i) {
                  // The lowest started index wins, so a test that leaves two players started sees
                  // only the first.
                  if(sound.players[i] != null && ((Player)sound.players[i]).getState() == Player.STARTED) {
                        return i;
                  }
            }

            return -1;
      }

      private static int paintedAt(int x, int y) {
            // Painting into an image gives pixels that can be read back; the alpha byte is masked
            // off so white compares as 0xFFFFFF.
            Image image = Image.createImage(240, 320);
            game.paintScreen(image.getGraphics());
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, x, y, 1, 1);
            return rgb[0] & 0xFFFFFF;
      }

      @Test
      public void startsOnTheMenuWithTheLoopRunning() throws Exception {
            assertSame(canvas, Display.getDisplay(game).getCurrent());
            assertEquals(0, startScreen);
            assertEquals(240, canvas.getWidth());
            assertEquals(320, canvas.getHeight());
            game.setScreen(12);
            // Longer than a second of play, so at least one tick has passed if the loop is
            // running.
            Thread.sleep(1200);
            assertTrue(Fieldshooter.timeLeft < 90);
      }

      @Test
      public void heldKeyAimsAndReleaseActs() throws Exception {
            key(Canvas.KEY_NUM0);
            waitUntilNot(13);
            // (85, 95) lies in cell 4, under key 5, and stays white until that key is aimed.
            assertEquals(0xFFFFFF, paintedAt(85, 95));
            canvas.keyPressed(Canvas.KEY_NUM9);
            // A repeat moves the aim from cell 8 to cell 4 without acting, so the screen stays 14.
            canvas.keyRepeated(Canvas.KEY_NUM5);
            assertEquals(14, Fieldshooter.currentScreen);
            assertNotEquals(0xFFFFFF, paintedAt(85, 95));
            // (165, 186) is in cell 8, so the earlier aim at key 9 no longer shows.
            assertEquals(0xFFFFFF, paintedAt(165, 186));
            // Releasing key 5 acts on screen 14, starting play and clearing the aim, although 9
            // was the key pressed.
            canvas.keyReleased(Canvas.KEY_NUM5);
            assertEquals(12, Fieldshooter.currentScreen);
            assertEquals(0xFFFFFF, paintedAt(85, 95));
      }

      @Test
      public void menuKeyLoadsTheLevel() throws Exception {
            key(Canvas.KEY_NUM0);
            // setScreen(14) shows the loading screen before it returns.
            assertEquals(13, Fieldshooter.currentScreen);
            waitUntilNot(13);
            assertEquals(14, Fieldshooter.currentScreen);
            // The finished load puts savedScreen back to -1, so the next round can load again.
            assertEquals(-1, Fieldshooter.getSavedScreen(game));
            // 11 and 12 are the only image ids the four slots use.
            assertTrue(game.imageLoaded[11] && game.imageLoaded[12]);
            // the wide target in slot 2 has its hit points 2 and 3 in cells 6 and 7
            assertTrue(Fieldshooter.getLevelItems().contains(new Integer(6 | 2 << 6 | 2 << 12)));
            assertTrue(Fieldshooter.getLevelItems().contains(new Integer(7 | 2 << 6 | 3 << 12)));
            // Four slots with two hit points each give eight items.
            assertEquals(8, Fieldshooter.getLevelItems().size());
      }

      @Test
      public void numberKeysDownTheTargetsInTheirCell() throws Exception {
            int[][] slots = Fieldshooter.getSpriteSlots(game);
            toPlaying();
            assertEquals(90, Fieldshooter.timeLeft);
            int music = livePlayer(game.sound);
            // settings[3] starts at 2, so play starts a random track, one of 1 to 3 at 90 seconds
            // left.
            assertTrue(music >= 1 && music <= 3);
            key(Canvas.KEY_NUM9);
            // Key 9's cell holds no item and * is outside 1 to 9, so nothing is downed.
            key(Canvas.KEY_STAR);
            assertEquals(0, slots[0][0] + slots[1][0] + slots[2][0] + slots[3][0]);
            key(Canvas.KEY_NUM8);
            assertEquals(1, slots[2][0]);
            key(Canvas.KEY_NUM1);
            key(Canvas.KEY_NUM3);
            // Slots are still up after keys 1 and 3; key 5 downs the last of them.
            assertEquals(12, Fieldshooter.currentScreen);
            key(Canvas.KEY_NUM5);
            assertEquals(23, Fieldshooter.currentScreen);
            // Any key on screen 23 returns to the menu.
            key(Canvas.KEY_NUM5);
            assertEquals(0, Fieldshooter.currentScreen);

            toPlaying();
            // Loading the next level set every slot live again.
            assertEquals(0, slots[0][0] + slots[1][0] + slots[2][0] + slots[3][0]);
            key(Canvas.KEY_NUM7);
            // Key 7 reaches cell 6, where of the four slots only slot 2 has a hit point.
            assertEquals(1, slots[2][0]);
            assertEquals(0, slots[0][0] + slots[1][0] + slots[3][0]);
      }

      @Test
      public void theClockEndsTheGame() throws Exception {
            toPlaying();
            // The next tick takes it to 0 and ends the round on screen 24.
            Fieldshooter.timeLeft = 1;
            waitUntilNot(12);
            assertEquals(24, Fieldshooter.currentScreen);
            key(Canvas.KEY_NUM0);
            assertEquals(0, Fieldshooter.currentScreen);
      }

      @Test
      public void hideNotifyPausesUntilAKey() throws Exception {
            SoundManager sound = game.sound;
            // Afterwards updating is off and player 0 is stopped but still open.
            canvas.hideNotify();
            assertFalse(canvas.updating);
            assertEquals(Player.REALIZED, ((Player)sound.players[0]).getState());

            game.setScreen(12);
            // No tick happens while paused, so timeLeft keeps the 90 that setScreen gave.
            Thread.sleep(1200);
            assertEquals(90, Fieldshooter.timeLeft);
            // This key only resumes play; slot 0 stays up even though key 1 is a number key while
            // playing.
            key(Canvas.KEY_NUM1);
            assertTrue(canvas.updating);
            assertEquals(0, Fieldshooter.getSpriteSlots(game)[0][0]);
            // lastTick dates from setScreen(12) over a second ago, so the first tick comes right
            // after resuming.
            Thread.sleep(200);
            assertEquals(89, Fieldshooter.timeLeft);
      }

      @Test
      public void playClosesTheOthersAndStartsItsSound() throws Exception {
            SoundManager sound = game.sound;
            Player menuMusic = (Player)sound.players[0];
            // play closes and drops the menu player before starting player 5.
            sound.play(5);
            assertNull(sound.players[0]);
            assertEquals(Player.CLOSED, menuMusic.getState());
            assertEquals(5, livePlayer(sound));
            // stopSound and stopAll stop a player without closing it.
            sound.stopSound(5);
            assertEquals(Player.REALIZED, ((Player)sound.players[5]).getState());
            sound.play(6);
            assertEquals(6, livePlayer(sound));
            sound.stopAll();
            assertEquals(Player.REALIZED, ((Player)sound.players[6]).getState());
            // An id outside the player array closes nothing, so player 6 remains.
            sound.play(99);
            assertNotNull(sound.players[6]);
      }

      @Test
      public void playRandomPicksMusicByTheTimeLeft() throws Exception {
            SoundManager sound = game.sound;
            // Each pair is {seconds left, first of three allowed tracks}: 0 and 90 give tracks 1
            // to 3, 31 gives 4 to 6 and 30 gives 7 to 9.
            int[][] cases = new int[][]{{0, 1}, {90, 1}, {31, 4}, {30, 7}};
            for(int i = 0; i < cases.length; ++i) {
                  Fieldshooter.timeLeft = cases[i][0];
                  sound.playRandom();
                  int id = livePlayer(sound);
                  assertTrue(cases[i][0] + " s left played " + id, id >= cases[i][1] && id <= cases[i][1] + 2);
            }
      }

      @Test
      public void endOfMediaPicksTheNextSoundByScreen() throws Exception {
            SoundManager sound = game.sound;
            Player menuMusic = (Player)sound.players[0];
            // A stopped event leaves the player as it is.
            sound.playerUpdate(menuMusic, "stopped", null);
            assertEquals(Player.REALIZED, menuMusic.getState());
            menuMusic.start();
            // On the menu the ended track is closed and the menu music restarts as player 0.
            sound.playerUpdate(menuMusic, "endOfMedia", null);
            assertEquals(Player.CLOSED, menuMusic.getState());
            assertEquals(0, livePlayer(sound));

            Fieldshooter.currentScreen = 12;
            Fieldshooter.timeLeft = 10;
            // While playing, an ended track is followed by a random one chosen by timeLeft; 10
            // seconds left gives 7 to 9.
            sound.playerUpdate((Player)sound.players[0], "endOfMedia", null);
            int track = livePlayer(sound);
            assertTrue(track >= 7 && track <= 9);

            Player music = (Player)sound.players[track];
            // On either end screen an ended track starts nothing; its player stays stopped in its
            // slot.
            for(int screen = 23; screen <= 24; ++screen) {
                  Fieldshooter.currentScreen = screen;
                  music.start();
                  sound.playerUpdate(music, "endOfMedia", null);
                  assertEquals(Player.REALIZED, music.getState());
                  assertSame(music, sound.players[track]);
            }

            // with the menu music off, neither the menu nor its end plays it
            Fieldshooter.settings[2] = 0;
            game.setScreen(0);
            sound.playerUpdate(music, "endOfMedia", null);
            // Restored before the assertion, so a failure does not leave menu music off for later
            // tests.
            Fieldshooter.settings[2] = 1;
            assertEquals(-1, livePlayer(sound));
      }

      @Test
      public void whenDestroyedTheLoopAndTheSoundsEnd() throws Exception {
            SoundManager sound = game.sound;
            // Runs last by name because destroyApp ends the loop for good.
            game.destroyApp(true);
            assertFalse(canvas.running);
            assertEquals(Player.REALIZED, ((Player)sound.players[0]).getState());
            // With the loop ended, the clock no longer runs.
            game.setScreen(12);
            Thread.sleep(1200);
            assertEquals(90, Fieldshooter.timeLeft);
      }
}

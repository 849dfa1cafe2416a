/*
 * Plays game sounds from a fixed table in which each row is one sound. Column 0 is its id, 1 the
 * resource number, 2 a preload flag, 3 whether the player is kept after starting, 4 the format, 5
 * a loop setting, 7 whether starting runs on a separate thread, and 8 a priority. play maps an id
 * to a row, stops and closes every open player, then loads and starts the player for that row. As
 * a player listener, it picks the next track at end of media from the current screen and settings.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundManager implements PlayerListener {
      private byte[][] soundTable;
      /**
       * Holds one slot per table row, either a Player or null; loadPlayer fills it, and play and
       * startPlayer clear it.
       */
      Object[] players;
      /**
       * Row of the sound last passed to play; SoundPlayThread reads it, so a later play call
       * changes the row that thread starts.
       */
      private int current;
      /**
       * Row of the player last started, 0 by default; startPlayer will not start another player
       * while this one is STARTED.
       */
      private int playing;

      public void preload() {
            this.players = new Object[this.soundTable.length];

            for(int i = 0; i < this.soundTable.length; ++i) {
                  // No row in the constructor's table sets column 2, so preload creates no players
                  // with that table.
                  if(this.soundTable[i][2] == 1) {
                        this.loadPlayer(i);
                  }
            }

      }

      public void playRandom() {
            // i is 0 to 2. Example: timeLeft 45 gives (45 - 1) / 30 = 1, so ids 4 to 6; timeLeft 1
            // to 30 gives 7 to 9; timeLeft 0 or less, or above 60, gives 1 to 3.
            int i = Math.abs((new Random()).nextInt() % 3);
            if(Fieldshooter.timeLeft <= 0) {
                  i += 1;
            } else {
                  switch((Fieldshooter.timeLeft - 1) / 30) {
                  case 0:
                        i += 7;
                        break;
                  case 1:
                        i += 4;
                        break;
                  default:
                        i += 1;
                  }
            }

            this.play(i);
      }

      public void setPriority(int id, int pri) {
            // id is used directly as a row index here, not looked up in column 0.
            this.soundTable[id][8] = (byte)pri;
      }

      public void play(int id) {
            if(id < 0) {
                  ;
            } else {
                  this.current = this.findIndex(id);
                  if(this.current < 0) {
                        ;
                  } else {
                        int i;
                        for(i = 0; i < this.players.length; ++i) {
                              // Each i is passed to stopSound as an id, which maps it back to a
                              // row; sounds at or below the new sound's priority are stopped.
                              if(this.soundTable[i][8] <= this.soundTable[this.current][8]) {
                                    this.stopSound(i);
                              }
                        }

                        // Next, every player is stopped, closed and set to null before the new
                        // sound is started.
                        for(i = 0; i < this.players.length; ++i) {
                              this.stopSound(i);
                              if(this.players[i] != null) {
                                    ((Player)this.players[i]).close();
                                    this.players[i] = null;
                              }
                        }

                        // Every row in the constructor's table has column 7 set to 1, so play
                        // hands loading and starting to a SoundPlayThread and returns at once.
                        if(this.soundTable[this.current][7] == 1) {
                              (new SoundPlayThread(this)).start();
                        } else if(this.soundTable[this.current][2] == 1) {
                              this.startPlayer(this.current);
                        } else {
                              this.loadPlayer(this.current);
                              this.startPlayer(this.current);
                        }

                  }
            }
      }

      public void stopSound(int id) {
            // Stopping only stops and deallocates, and it leaves the Player in players.
            int tmp = this.findIndex(id);
            if(tmp < 0) {
                  ;
            } else {
                  this.releasePlayer(tmp);
            }
      }

      public void stopAll() {
            int i = this.soundTable.length;

            while(true) {
                  --i;
                  if(i < 0) {
                        return;
                  }

                  this.releasePlayer(i);
            }
      }

      private void releasePlayer(int tmp) {
            // Only formats 6, 7 and 10 have players; rows with any other format reach default and
            // do nothing.
            switch(this.soundTable[tmp][4]) {
            case 6:
            case 7:
            case 10:
                  if(this.players[tmp] != null) {
                        Player player = (Player)this.players[tmp];

                        try {
                              player.stop();
                              player.deallocate();
                        } catch (Exception ex) {
                              ;
                        }
                  }
            default:
            }
      }

      public void loadPlayer(int tmp) {
            if(this.players[tmp] != null) {
                  ;
            } else {
                  String suffix = null;
                  String type = null;
                  // Any other format code leaves suffix and type null, so the method returns
                  // without creating a player.
                  switch(this.soundTable[tmp][4]) {
                  case 6:
                        suffix = ".mid";
                        type = "audio/midi";
                        break;
                  case 7:
                        suffix = ".iml";
                        type = "audio/imelody";
                        break;
                  case 10:
                        suffix = ".amr";
                        type = "audio/amr";
                  }

                  if(this.players[tmp] != null || suffix == null || type == null) {
                        return;
                  }

                  // The resource number is padded to two digits: row 14 (number 15) loads
                  // /sounds/15.mid, and row 3 loads /sounds/03.mid.
                  InputStream is = this.getClass().getResourceAsStream("/sounds/" + (this.soundTable[tmp][1] < 10?"0":"") + this.soundTable[tmp][1] + suffix);

                  try {
                        this.players[tmp] = Manager.createPlayer(is, type);
                        if(this.players[tmp] != null) {
                              ((Player)this.players[tmp]).prefetch();
                              // Together with the next check, only rows 0 to 9 send events to
                              // playerUpdate.
                              if(tmp >= 1 && tmp <= 9) {
                                    ((Player)this.players[tmp]).addPlayerListener(this);
                              }

                              if(tmp == 0) {
                                    ((Player)this.players[tmp]).addPlayerListener(this);
                              }
                        }
                  } catch (Exception ex) {
                        ;
                  }

            }
      }

      private void startPlayer(int tmp) {
            switch(this.soundTable[tmp][4]) {
            case 6:
            case 7:
            case 10:
                  if(this.players[tmp] != null) {
                        Player player = null;

                        try {
                              player = (Player)this.players[tmp];
                        } catch (Exception ex) {
                              ;
                        }

                        // A player starts only from REALIZED or PREFETCHED, and only while the
                        // last started player is null or not STARTED, so a sound requested during
                        // another is dropped, not queued.
                        if((player.getState() == Player.REALIZED || player.getState() == Player.PREFETCHED) && (this.players[this.playing] == null || ((Player)this.players[this.playing]).getState() != Player.STARTED)) {
                              // A negative column 5 loops forever; otherwise the sound plays value
                              // + 1 times, so 0 plays once.
                              if(this.soundTable[tmp][5] < 0) {
                                    player.setLoopCount(-1);
                              } else {
                                    player.setLoopCount(this.soundTable[tmp][5] + 1);
                              }

                              try {
                                    player.start();
                                    this.playing = tmp;
                              } catch (Exception ex) {
                                    ;
                              }

                              // When column 3 is 0, the reference is dropped after starting; every
                              // table row has 1, so players are kept.
                              if(this.soundTable[tmp][3] == 0) {
                                    this.players[tmp] = null;
                              }
                        }
                  }
            default:
            }
      }

      private int findIndex(int id) {
            for(int i = 0; i < this.soundTable.length; ++i) {
                  if(this.soundTable[i][0] == id) {
                        return i;
                  }
            }

            return -1;
      }

      public void playerUpdate(Player p, String e, Object o) {
            // Screens 100 and above, or 12, follow settings[3] and take the next track from
            // playRandom. Other screens except 23 and 24 follow settings[2] and replay id 0. On 23
            // and 24, every event only stops and frees the player.
            if(Fieldshooter.currentScreen >= 100 || Fieldshooter.currentScreen == 12) {
                  if(Fieldshooter.settings[3] == 2) {
                        if(e.equals("endOfMedia")) {
                              try {
                                    p.stop();
                                    p.deallocate();
                                    this.playRandom();
                              } catch (Exception ex) {
                                    ;
                              }
                        } else if(e.equals("stopped") || e.equals("error")) {
                              try {
                                    p.stop();
                                    p.deallocate();
                              } catch (Exception ex) {
                                    ;
                              }
                        }
                  }
            } else if(Fieldshooter.currentScreen != 23 && Fieldshooter.currentScreen != 24) {
                  if(Fieldshooter.settings[2] == 1) {
                        if(e.equals("endOfMedia")) {
                              try {
                                    p.stop();
                                    p.deallocate();
                                    this.play(0);
                              } catch (Exception ex) {
                                    ;
                              }
                        } else if(e.equals("stopped") || e.equals("error")) {
                              try {
                                    p.stop();
                                    p.deallocate();
                              } catch (Exception ex) {
                                    ;
                              }
                        }
                  }
            } else {
                  try {
                        p.stop();
                        p.deallocate();
                  } catch (Exception ex) {
                        ;
                  }
            }

      }

      public SoundManager() {
            this.soundTable = new byte[][]{{0, 0, 0, 1, 6, 0, 0, 1, 0}, {1, 1, 0, 1, 6, 0, 0, 1, 0}, {2, 2, 0, 1, 6, 0, 0, 1, 0}, {3, 3, 0, 1, 6, 0, 0, 1, 0}, {4, 4, 0, 1, 6, 0, 0, 1, 0}, {5, 5, 0, 1, 6, 0, 0, 1, 0}, {6, 6, 0, 1, 6, 0, 0, 1, 0}, {7, 7, 0, 1, 6, 0, 0, 1, 0}, {8, 8, 0, 1, 6, 0, 0, 1, 0}, {9, 9, 0, 1, 6, 0, 0, 1, 0}, {10, 10, 0, 1, 6, 0, 0, 1, 0}, {11, 11, 0, 1, 6, 0, 0, 1, 0}, {12, 12, 0, 1, 6, 0, 0, 1, 0}, {13, 13, 0, 1, 6, 0, 0, 1, 0}, {14, 15, 0, 1, 6, 0, 0, 1, 0}, {15, 16, 0, 1, 6, 0, 0, 1, 0}, {16, 17, 0, 1, 6, 0, 0, 1, 0}, {17, 18, 0, 1, 6, 0, 0, 1, 0}, {18, 20, 0, 1, 6, 0, 0, 1, 0}, {19, 21, 0, 1, 6, 0, 0, 1, 0}, {20, 22, 0, 1, 6, 0, 0, 1, 0}, {21, 23, 0, 1, 6, 0, 0, 1, 0}, {22, 24, 0, 1, 6, 0, 0, 1, 0}, {23, 25, 0, 1, 6, 0, 0, 1, 0}, {24, 27, 0, 1, 6, 0, 0, 1, 0}, {25, 28, 0, 1, 6, 0, 0, 1, 0}, {26, 30, 0, 1, 6, 0, 0, 1, 0}, {27, 31, 0, 1, 6, 0, 0, 1, 0}, {28, 32, 0, 1, 6, 0, 0, 1, 0}, {30, 33, 0, 1, 6, 0, 0, 1, 0}, {29, 34, 0, 1, 6, 0, 0, 1, 0}};
            // preload sizes players from the table, so the table must be built first.
            this.preload();
      }

      /**
       * These static accessors let SoundPlayThread read the table and current row and start a
       * player.
       */
      static byte[][] getSoundTable(SoundManager manager) {
            return manager.soundTable;
      }

      static int getCurrent(SoundManager manager) {
            return manager.current;
      }

      static void startPlayerFor(SoundManager manager, int i) {
            manager.startPlayer(i);
      }
}

import java.io.InputStream;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundManager implements PlayerListener {
      private byte[][] soundTable;
      Object[] players;
      private int current;
      private int playing;

      public void preload() {
            this.players = new Object[this.soundTable.length];

            for(int i = 0; i < this.soundTable.length; ++i) {
                  if(this.soundTable[i][2] == 1) {
                        this.loadPlayer(i);
                  }
            }

      }

      public void playRandom() {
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
                              if(this.soundTable[i][8] <= this.soundTable[this.current][8]) {
                                    this.stopSound(i);
                              }
                        }

                        for(i = 0; i < this.players.length; ++i) {
                              this.stopSound(i);
                              if(this.players[i] != null) {
                                    ((Player)this.players[i]).close();
                                    this.players[i] = null;
                              }
                        }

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
            switch(this.soundTable[tmp][4]) {
            case 6:
            case 7:
            case 10:
                  if(this.players[tmp] != null) {
                        Player e = (Player)this.players[tmp];

                        try {
                              e.stop();
                              e.deallocate();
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
                  String sufix = null;
                  String type = null;
                  switch(this.soundTable[tmp][4]) {
                  case 6:
                        sufix = ".mid";
                        type = "audio/midi";
                        break;
                  case 7:
                        sufix = ".iml";
                        type = "audio/imelody";
                        break;
                  case 10:
                        sufix = ".amr";
                        type = "audio/amr";
                  }

                  if(this.players[tmp] != null || sufix == null || type == null) {
                        return;
                  }

                  InputStream is = this.getClass().getResourceAsStream("/sounds/" + (this.soundTable[tmp][1] < 10?"0":"") + this.soundTable[tmp][1] + sufix);

                  try {
                        this.players[tmp] = Manager.createPlayer(is, type);
                        if(this.players[tmp] != null) {
                              ((Player)this.players[tmp]).prefetch();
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
                        Player e = null;

                        try {
                              e = (Player)this.players[tmp];
                        } catch (Exception ex) {
                              ;
                        }

                        // 200 = REALIZED, 300 = PREFETCHED, 400 = STARTED
                        if((e.getState() == 200 || e.getState() == 300) && (this.players[this.playing] == null || ((Player)this.players[this.playing]).getState() != 400)) {
                              if(this.soundTable[tmp][5] < 0) {
                                    e.setLoopCount(-1);
                              } else {
                                    e.setLoopCount(this.soundTable[tmp][5] + 1);
                              }

                              try {
                                    e.start();
                                    this.playing = tmp;
                              } catch (Exception ex) {
                                    ;
                              }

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
            this.soundTable = new byte[][]{{(byte)0, (byte)0, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)1, (byte)1, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)2, (byte)2, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)3, (byte)3, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)4, (byte)4, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)5, (byte)5, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)6, (byte)6, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)7, (byte)7, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)8, (byte)8, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)9, (byte)9, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)10, (byte)10, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)11, (byte)11, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)12, (byte)12, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)13, (byte)13, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)14, (byte)15, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)15, (byte)16, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)16, (byte)17, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)17, (byte)18, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)18, (byte)20, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)19, (byte)21, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)20, (byte)22, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)21, (byte)23, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)22, (byte)24, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)23, (byte)25, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)24, (byte)27, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)25, (byte)28, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)26, (byte)30, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)27, (byte)31, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)28, (byte)32, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)30, (byte)33, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}, {(byte)29, (byte)34, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)1, (byte)0}};
            this.preload();
      }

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

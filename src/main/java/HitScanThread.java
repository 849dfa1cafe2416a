import java.util.Vector;

class HitScanThread extends Thread {
      private final Fieldshooter game;

      HitScanThread(Fieldshooter game) {
            this.game = game;
      }

      public void run() {
            byte tmp;
            int sprite;
            int sprite1;
            int x;
            int y;
            switch(Fieldshooter.getSavedScreen(this.game)) {
            case 14:
                  for(tmp = 53; --tmp >= 11; this.game.imageLoaded[tmp] = false) {
                        ;
                  }

                  this.game.loadImages();
                  Fieldshooter.setLevelItems(new Vector());
                  sprite1 = -1;

                  while(true) {
                        ++sprite1;
                        if(sprite1 >= Fieldshooter.getSpriteSlots(this.game).length) {
                              break;
                        }

                        // each item packs the grid cell, the slot index (<< 6) and the offset index (<< 12)
                        if(Fieldshooter.getSpriteSlots(this.game)[sprite1][0] == 0 && Fieldshooter.getSpriteSlots(this.game)[sprite1][4] == 1) {
                              for(sprite = -1; ++sprite < 2; ) {
                                    x = Fieldshooter.getSpriteSlots(this.game)[sprite1][2] + Fieldshooter.getSlotOffsets(this.game)[sprite][0] + 33;
                                    y = Fieldshooter.getSpriteSlots(this.game)[sprite1][3] + Fieldshooter.getSlotOffsets(this.game)[sprite][1] - 50;
                                    if(x > 10 && y > 0 && x < 230 && y < 273) {
                                          Fieldshooter.getLevelItems().addElement(new Integer((Fieldshooter.getSpriteSlots(this.game)[sprite1][2] + Fieldshooter.getSlotOffsets(this.game)[sprite][0] + 33) / 80 + (Fieldshooter.getSpriteSlots(this.game)[sprite1][3] + Fieldshooter.getSlotOffsets(this.game)[sprite][1] - 50) / 91 * 3 | sprite1 << 6 | sprite << 12));
                                    }
                              }
                        } else if(Fieldshooter.getSpriteSlots(this.game)[sprite1][0] == 0 && Fieldshooter.getSpriteSlots(this.game)[sprite1][4] == 2) {
                              for(sprite = 1; ++sprite < Fieldshooter.getSlotOffsets(this.game).length; ) {
                                    x = Fieldshooter.getSpriteSlots(this.game)[sprite1][2] + Fieldshooter.getSlotOffsets(this.game)[sprite][0] + 33;
                                    y = Fieldshooter.getSpriteSlots(this.game)[sprite1][3] + Fieldshooter.getSlotOffsets(this.game)[sprite][1] - 50;
                                    if(x > 10 && y > 0 && x < 230 && y < 273) {
                                          Fieldshooter.getLevelItems().addElement(new Integer((Fieldshooter.getSpriteSlots(this.game)[sprite1][2] + Fieldshooter.getSlotOffsets(this.game)[sprite][0] + 31) / 80 + (Fieldshooter.getSpriteSlots(this.game)[sprite1][3] + Fieldshooter.getSlotOffsets(this.game)[sprite][1] - 50) / 91 * 3 | sprite1 << 6 | sprite << 12));
                                    }
                              }
                        }
                  }
            }

            this.game.setScreen(Fieldshooter.getSavedScreen(this.game));
            Fieldshooter.setSavedScreen(this.game, -1);
      }
}

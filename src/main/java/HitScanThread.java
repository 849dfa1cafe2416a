/*
 * Runs as a background job. When the saved screen is 14, it resets image flags 11 to 52, reloads
 * images and rebuilds the shared level-item list from the sprite slots. For every saved screen it
 * then switches to that screen and clears the saved value to -1. Each kept item is an Integer that
 * packs a cell of a 3 by 3 grid, the slot index and the offset index.
 */
import java.util.Vector;

class HitScanThread extends Thread {
      private final Fieldshooter game;

      HitScanThread(Fieldshooter game) {
            this.game = game;
      }

      public void run() {
            byte id;
            int offset;
            int slot;
            int x;
            int y;
            switch(Fieldshooter.getSavedScreen(this.game)) {
            case 14:
                  // The loop counts down from 52 to 11, so flags below 11 keep their loaded state.
                  for(id = 53; --id >= 11; this.game.imageLoaded[id] = false) {
                        ;
                  }

                  this.game.loadImages();
                  Fieldshooter.setLevelItems(new Vector());
                  slot = -1;

                  while(true) {
                        ++slot;
                        if(slot >= Fieldshooter.getSpriteSlots(this.game).length) {
                              break;
                        }

                        // each item packs the grid cell, the slot index (<< 6) and the offset index (<< 12)
                        if(Fieldshooter.getSpriteSlots(this.game)[slot][0] == 0 && Fieldshooter.getSpriteSlots(this.game)[slot][4] == 1) {
                              // Slots whose column 4 is 1 use offsets 0 and 1 only; slots with 2
                              // use offset 2 up to the end of the offset table.
                              for(offset = -1; ++offset < 2; ) {
                                    x = Fieldshooter.getSpriteSlots(this.game)[slot][2] + Fieldshooter.getSlotOffsets(this.game)[offset][0] + 33;
                                    y = Fieldshooter.getSpriteSlots(this.game)[slot][3] + Fieldshooter.getSlotOffsets(this.game)[offset][1] - 50;
                                    // Only points with 10 < x < 230 and 0 < y < 273 are kept, so x
                                    // / 80 and y / 91 are each 0 to 2, giving cells 0 to 8 below
                                    // bit 6. Example: x 100, y 150, slot 2, offset 1 gives 4 | 128
                                    // | 4096 = 4228.
                                    if(x > 10 && y > 0 && x < 230 && y < 273) {
                                          Fieldshooter.getLevelItems().addElement(new Integer(x / 80 + y / 91 * 3 | slot << 6 | offset << 12));
                                    }
                              }
                        } else if(Fieldshooter.getSpriteSlots(this.game)[slot][0] == 0 && Fieldshooter.getSpriteSlots(this.game)[slot][4] == 2) {
                              for(offset = 1; ++offset < Fieldshooter.getSlotOffsets(this.game).length; ) {
                                    x = Fieldshooter.getSpriteSlots(this.game)[slot][2] + Fieldshooter.getSlotOffsets(this.game)[offset][0] + 33;
                                    y = Fieldshooter.getSpriteSlots(this.game)[slot][3] + Fieldshooter.getSlotOffsets(this.game)[offset][1] - 50;
                                    if(x > 10 && y > 0 && x < 230 && y < 273) {
                                          // Here the column is taken from the position plus 31,
                                          // not from the filtered x, which adds 33.
                                          Fieldshooter.getLevelItems().addElement(new Integer((Fieldshooter.getSpriteSlots(this.game)[slot][2] + Fieldshooter.getSlotOffsets(this.game)[offset][0] + 31) / 80 + y / 91 * 3 | slot << 6 | offset << 12));
                                    }
                              }
                        }
                  }
            }

            // setScreen reads the saved screen before it is cleared.
            this.game.setScreen(Fieldshooter.getSavedScreen(this.game));
            Fieldshooter.setSavedScreen(this.game, -1);
      }
}

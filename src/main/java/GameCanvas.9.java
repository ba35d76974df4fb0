import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen for a fixed 240x320 layout. All coordinates are absolute pixels and are not
 * derived from getWidth or getHeight.
 */
public final class GameCanvas extends Canvas implements Runnable {
   public static int screenState = -2;
   public Object lock = new Object();
   public boolean busy = false;
   public static boolean musicOn = true;
   public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static final int[] palette = new int[]{15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119, 11277571, 15974950};
   private Image[] backgroundImages;
   private Image[] backgroundImages2;
   private Image[] hudImages;
   private int selectedIndex;
   private int[][] stats;
   private int[][] attackValues;
   private String[] names;
   private FontRenderer textRenderer;
   private int frameCounter;
   static int cursor = 0;
   private Image backgroundImage;
   private Image field;
   private Image bgImage;
   static boolean ready = false;
   static int lastKey = 0;
   static String currentName = "";
   static int currentCount = 0;
   static PlayerStats session = null;
   private int scrollX;
   private String[] encodedIds;
   private ShopRenderer spriteRenderer;
   private int frameStep;
   private int[] cloudPos;
   private int[] noteStates;
   private static int[][] boxPositions;

   /**
    * Menu for the selected entry: seven label rows 33 px apart (cursor 0 to 6) and two buttons
    * below them (cursor 7 and 8). The row under the cursor uses panel style 1.
    */
   private void drawMenu(Graphics graphics) {
      String[] labels = new String[]{"46788BE0D4E0 ", "23819981E0A2828B80E0D4E0 ", "2E5EA3E0705CE0D4E0 ", "2C817BA3E0A28D6FE0D4E0", "018CE0D4E0", "43A36A8BE0D4E0", "23815EB1E0D4E0"};
      graphics.setColor(0);
      this.drawScene(graphics, -1);

      // darken the scene with horizontal scanlines
      for (int row = 0; row < 160; ++row) {
         // Only even rows get a line, so 160 lines span the 320 px height and every other row of
         // the scene stays visible.
         graphics.drawLine(0, row << 1, 240, row << 1);
      }

      graphics.setFont(smallFont);
      drawPanel(graphics, 0, -6, 31, 12, 18);
      currentCount = this.attackValues[this.selectedIndex][0];
      this.spriteRenderer.drawAvatarBody(graphics, this.attackValues[this.selectedIndex], 8, 50);
      String name = this.names[this.selectedIndex];
      labels[0] = labels[0];
      // Column 0 of the entry's values picks both the encodedIds entry and the lookupTables row
      // used below.
      labels[1] = new StringBuffer().append(labels[1]).append(this.encodedIds[this.attackValues[this.selectedIndex][0]]).toString();
      labels[2] = new StringBuffer().append(labels[2]).append(lookupTables[3][this.attackValues[this.selectedIndex][1]]).toString();
      labels[3] = new StringBuffer().append(labels[3]).append(lookupTables[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][2]]).toString();
      // Columns 3, 4 and 5 read blocks starting at 18, 36 and 54 of the same row. Each value stays
      // inside its own block only while it is below 18.
      labels[4] = new StringBuffer().append(labels[4]).append(lookupTables[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][3] + 18]).toString();
      labels[5] = new StringBuffer().append(labels[5]).append(lookupTables[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][4] + 36]).toString();
      labels[6] = new StringBuffer().append(labels[6]).append(lookupTables[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][5] + 54]).toString();

      for (int i = 0; i < 7; ++i) {
         if (cursor == i) {
            drawPanel(graphics, 1, 88, 19 + i * 33, 21, 2);
            if (i == 0) {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
               Font.getFont(0, 1, 16);
               graphics.drawString(name, 134, 23 + i * 33, 20);
            } else {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
            }
         } else {
            drawPanel(graphics, 0, 88, 19 + i * 33, 21, 2);
            if (i == 0) {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
               Font.getFont(0, 1, 16);
               graphics.drawString(name, 134, 23 + i * 33, 20);
            } else {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
            }
         }
      }

      if (cursor == 7) {
         drawPanel(graphics, 1, 116, 250, 11, 2);
         drawBoldText(graphics, "E25D6FE08B806D8B", 120, 253);
      } else {
         drawPanel(graphics, 0, 116, 250, 11, 2);
         drawBoldText(graphics, "E25D6FE08B806D8B", 120, 253);
      }

      if (cursor == 8) {
         drawPanel(graphics, 1, 116, 283, 11, 2);
         drawBoldText(graphics, "46808C5DA2", 120, 286);
         return;
      }
      drawPanel(graphics, 0, 116, 283, 11, 2);
      drawBoldText(graphics, "46808C5DA2", 120, 286);
   }

   /**
    * Lists three slots 90 px apart. An empty string in names marks a free slot, so names entries
    * must not be null.
    */
   private void drawPartyList(Graphics graphics) {
      graphics.setColor(0);
      this.drawScene(graphics, -1);

      for (int row = 0; row < 160; ++row) {
         graphics.drawLine(0, row << 1, 240, row << 1);
      }

      int filled = 0;
      for (int slot = 0; slot < 3; ++slot) {
         if (!this.names[slot].equals("")) {
            ++filled;
         }
      }

      // With no filled slot, the screen switches to mode 14 and draws no slot panels this frame.
      if (filled == 0) {
         this.setMode(14);
         return;
      }

      for (int slot = 0; slot < 3; ++slot) {
         if (cursor == slot) {
            drawPanel(graphics, 1, 34, 25 + slot * 90, 27, 11);
            graphics.setColor(palette[6]);
            if (this.names[slot].equals("")) {
               // The shift binds after the subtraction, so this is (240 - width) / 2, which
               // centres the text.
               drawBoldText(graphics, "46618CE08B80688BE0AF6DA2", 240 - this.textRenderer.measureText("46618CE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + slot * 90);
            } else {
               graphics.fillRoundRect(48 - this.scrollX, 38 + slot * 90, 45, 55, 2, 2);
               // The preview is clipped to the 45x55 box behind it. The clip must be reset to the
               // full screen afterwards, or later text would be cut off.
               graphics.setClip(48 - this.scrollX, 38 + slot * 90, 45, 55);
               // These statics are overwritten for each filled slot, so after the loop they hold
               // the last filled slot.
               currentName = this.names[slot];
               currentCount = this.attackValues[slot][0];
               this.spriteRenderer.drawAvatarPreview(graphics, this.attackValues[slot], 50 - this.scrollX, 36 + slot * 90);
               graphics.setClip(0, 0, 240, 320);
               graphics.drawString(new StringBuffer().append("T\u00ean: ").append(this.names[slot]).toString(), 100 - this.scrollX, 30 + slot * 90, 20);
               graphics.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)this.stats[slot][0])).toString(), 100 - this.scrollX, 55 + slot * 90, 20);
               // One message covers five levels, so level 12 selects messageKeys[2].
               drawText(graphics, new StringBuffer().append(" ").append(messageKeys[levelIndex((long)this.stats[slot][0]) / 5]).toString(), 150 - this.scrollX, 55 + slot * 90);
               graphics.drawString(new StringBuffer().append("G-bi: ").append(this.stats[slot][2]).toString(), 100 - this.scrollX, 80 + slot * 90, 20);
               graphics.setClip(0, 0, 240, 320);
            }
         } else {
            drawPanel(graphics, 0, 34, 25 + slot * 90, 27, 11);
            graphics.setColor(palette[6]);
            if (this.names[slot].equals("")) {
               drawBoldText(graphics, "46618CE08B80688BE0AF6DA2", 240 - this.textRenderer.measureText("46618CE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + slot * 90);
            } else {
               graphics.fillRoundRect(48 - this.scrollX, 38 + slot * 90, 45, 55, 2, 2);
               graphics.setClip(48 - this.scrollX, 38 + slot * 90, 45, 55);
               currentName = this.names[slot];
               currentCount = this.attackValues[slot][0];
               this.spriteRenderer.drawAvatarPreview(graphics, this.attackValues[slot], 50 - this.scrollX, 36 + slot * 90);
               graphics.setClip(0, 0, 240, 320);
               graphics.drawString(new StringBuffer().append("T\u00ean: ").append(this.names[slot]).toString(), 100 - this.scrollX, 30 + slot * 90, 20);
               graphics.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)this.stats[slot][0])).toString(), 100 - this.scrollX, 55 + slot * 90, 20);
               drawText(graphics, new StringBuffer().append(" ").append(messageKeys[levelIndex((long)this.stats[slot][0]) / 5]).toString(), 150 - this.scrollX, 55 + slot * 90);
               graphics.drawString(new StringBuffer().append("G-bi: ").append(this.stats[slot][2]).toString(), 100 - this.scrollX, 80 + slot * 90, 20);
               graphics.setClip(0, 0, 240, 320);
            }
         }
      }
   }

   /**
    * The first seven calls play the intro, one step per call. Steps 0 to 2 tile
    * backgroundImages2[1..3] over a 12x16 grid of 20 px tiles, and step 3 fills the screen red.
    * Steps 4 to 6 draw the normal scene under backgroundImages2[3], [2] and [1]. A negative
    * highlight skips the animated boxes and the highlight overlay.
    */
   public final void drawScene(Graphics graphics, int highlight) {
      if (this.frameStep < 7) {
         // intro transition frames
         if (this.frameStep < 3) {
            for (int x = 0; x < 12; ++x) {
               for (int y = 0; y < 16; ++y) {
                  graphics.drawImage(this.backgroundImages2[this.frameStep + 1], x * 20, y * 20, 20);
               }
            }
         } else if (this.frameStep == 3) {
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, 240, 320);
         } else if (this.frameStep < 7) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);

            for (int x = 0; x < 24; ++x) {
               graphics.drawImage(this.hudImages[10], x * 10, 0, 20);
            }

            graphics.drawImage(this.hudImages[9], 0, 33, 20);
            graphics.setColor(0);
            graphics.fillRect(0, 63, 240, 10);
            // Anchor 36 is BOTTOM|LEFT, so the field sits on the bottom screen edge, and the
            // layers above it are stacked from its height.
            graphics.drawImage(this.field, 0, 320, 36);
            if (highlight >= 0) {
               // The abs term is a triangle wave that runs from 20 down to 0 and back up over 40
               // frames.
               this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 3, 1, this.frameCounter);
               graphics.setClip(0, 288, 63, 8);
               // Each strip is clipped to its own window. The modulo wraps this strip's x from 63
               // down to -129, and the right strip's x from 240 down to 73.
               graphics.drawImage(this.hudImages[12], 63 - this.frameCounter % 193, 288, 20);
               graphics.setClip(202, 288, 38, 8);
               graphics.drawImage(this.hudImages[12], 240 - this.frameCounter % 168, 288, 20);
               graphics.setClip(0, 0, 240, 320);
            }

            graphics.drawImage(this.backgroundImage, 0, 320 - this.field.getHeight(), 36);
            graphics.drawImage(this.bgImage, 0, 320 - this.field.getHeight() - this.backgroundImage.getHeight(), 36);

            for (int x = 0; x < 12; ++x) {
               for (int y = 0; y < 16; ++y) {
                  graphics.drawImage(this.backgroundImages2[7 - this.frameStep], x * 20, y * 20, 20);
               }
            }
         }

         // Anchor 24 is TOP|RIGHT, which puts the image in the top right corner.
         graphics.drawImage(this.hudImages[13], 240, 0, 24);
         drawSprite(graphics, this.hudImages[13], 0, 0, 20, 2);
         ++this.frameStep;
         return;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);

      for (int x = 0; x < 24; ++x) {
         graphics.drawImage(this.hudImages[10], x * 10, 0, 20);
      }

      graphics.drawImage(this.hudImages[9], 0, 33, 20);
      graphics.setColor(0);
      graphics.fillRect(0, 63, 240, 10);
      graphics.drawImage(this.field, 0, 320, 36);
      if (highlight >= 0) {
         this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 3, 1, this.frameCounter);
         graphics.setClip(0, 288, 63, 8);
         graphics.drawImage(this.hudImages[12], 63 - this.frameCounter % 193, 288, 20);
         graphics.setClip(202, 288, 38, 8);
         graphics.drawImage(this.hudImages[12], 240 - this.frameCounter % 168, 288, 20);
         graphics.setClip(0, 0, 240, 320);
      }

      graphics.drawImage(this.backgroundImage, 0, 320 - this.field.getHeight(), 36);
      graphics.drawImage(this.bgImage, 0, 320 - this.field.getHeight() - this.backgroundImage.getHeight(), 36);
      // x/y pairs of the highlight overlay for each entry
      int[] positions = new int[]{46, 77, 149, 87, 142, 129, 161, 207, 88, 275, 0, 206, 0, 123};
      if (highlight >= 0) {
         // highlight must be 0 to 6, since positions holds seven pairs. For example, entry 3 draws
         // hudImages[3] at (161, 207).
         graphics.drawImage(this.hudImages[highlight], positions[highlight << 1], positions[(highlight << 1) + 1], 20);
      }

      graphics.drawImage(this.hudImages[13], 240, 0, 24);
      drawSprite(graphics, this.hudImages[13], 0, 0, 20, 2);
      this.drawWaves(graphics, 0, 320);
   }

   private void drawPrompt(Graphics graphics) {
      drawBoldText(graphics, "155C8B7FE0A25F81DEDEDE", (240 - this.textRenderer.measureText("155C8B7FE0A25F81DEDEDE", (byte)0)) / 2, 160);
   }

   /**
    * Sizes are in 6 px units plus a 2-unit border, so cols 21 and rows 2 give a 138x24 panel. A
    * widened cols of 37 or more is forced to a 252 px panel at x -6, which overhangs both screen
    * edges. Style 0 uses palette 0 to 2, and any other style uses palette 3 to 5.
    */
   private static void drawPanel(Graphics graphics, int style, int x, int y, int cols, int rows) {
      cols += 2;
      rows += 2;
      if (style == 0) {
         if (cols >= 37) {
            x = -6;
            cols = 42;
         }

         graphics.setColor(palette[0]);
         graphics.fillRoundRect(x, y, cols * 6, rows * 6, 16, 16);
         graphics.setColor(palette[1]);

         // Stripes are 2 px apart, starting 3 px down. With rows 4 that is nine lines from y+3 to
         // y+19, followed by the closing line at y+21.
         for (int line = 0; line < rows * 3 - 3; ++line) {
            graphics.drawLine(x + 2, y + 3 + (line << 1), x + 2 + cols * 6 - 4, y + 3 + (line << 1));
         }

         graphics.drawLine(x + 3, y + 3 + (rows * 3 - 3 << 1), x + cols * 6 - 4, y + 3 + (rows * 3 - 3 << 1));
         graphics.setColor(palette[2]);
         graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 12, 12);
         graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 16, 16);
         graphics.setColor(16777215);
         graphics.drawRoundRect(x, y, cols * 6, rows * 6, 16, 16);
         return;
      }

      if (cols >= 37) {
         x = -6;
         cols = 42;
      }

      graphics.setColor(palette[3]);
      graphics.fillRoundRect(x, y, cols * 6, rows * 6, 16, 16);
      graphics.setColor(palette[4]);

      for (int line = 0; line < rows * 3 - 3; ++line) {
         graphics.drawLine(x + 2, y + 3 + (line << 1), x + 2 + cols * 6 - 4, y + 3 + (line << 1));
      }

      graphics.drawLine(x + 3, y + 3 + (rows * 3 - 3 << 1), x + cols * 6 - 4, y + 3 + (rows * 3 - 3 << 1));
      graphics.setColor(palette[5]);
      graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 12, 12);
      graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 16, 16);
      graphics.setColor(16777215);
      graphics.drawRoundRect(x, y, cols * 6, rows * 6, 16, 16);
   }

   /**
    * Each stage redraws the whole screen on every call and animates from frameCounter. Unknown
    * stages draw nothing.
    */
   private void drawStage(Graphics graphics, int stage) {
      switch (stage) {
      case 0:
         graphics.drawImage(this.backgroundImages[4], 0, 0, 20);
         this.drawSparkles(graphics);

         for (int i = 0; i < 4; ++i) {
            // Four 80 px strips span the 320 px height, and they are drawn after the sparkles, so
            // they land on top of them.
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }
         break;
      case 1:
         graphics.setColor(1186613);
         graphics.fillRect(0, 0, 240, 320);
         // two clouds drifting left, respawned at the right edge with a random speed and height
         if (this.cloudPos[1] < -163) {
            this.cloudPos[1] = 250;
            this.cloudPos[0] = this.randomIndex(4);
            this.cloudPos[2] = this.randomIndex(20);
         }

         graphics.drawImage(this.backgroundImages[5], this.cloudPos[1], 10 + this.cloudPos[2], 20);
         // Speed is the stored extra plus 2 here, and the stored extra plus 4 for the second
         // cloud.
         this.cloudPos[1] -= this.cloudPos[0] + 2;
         if (this.cloudPos[4] < -68) {
            this.cloudPos[4] = 250;
            this.cloudPos[3] = this.randomIndex(4);
            this.cloudPos[5] = this.randomIndex(40);
         }

         graphics.drawImage(this.backgroundImages[6], this.cloudPos[4], 10 + this.cloudPos[5], 20);
         this.cloudPos[4] -= this.cloudPos[3] + 4;

         for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }

         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 96, 86, 20);
         }

         this.drawWaves(graphics, 0, 240);
         break;
      case 2:
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);

         // each note keeps x, y and a step counter; step 13 waits for a random restart
         for (int note = 0; note < 3; ++note) {
            // Steps 0 to 7 draw and move 20 px left and 10 px down per frame. Steps 8 to 11 draw
            // nothing, and step 12 clears the position before moving on to 13.
            if (this.noteStates[2 + note * 3] == 12) {
               this.noteStates[0 + note * 3] = 0;
               this.noteStates[1 + note * 3] = 0;
            } else {
               if (this.noteStates[2 + note * 3] == 13) {
                  int[] chances = new int[]{50, 10, 1};
                  // The chance per frame falls from the first note to the third. The continue
                  // skips the step increment, so a note stays at 13 until it restarts at step 0.
                  if (this.randomIndex(100) <= chances[note]) {
                     this.noteStates[0 + note * 3] = 150 + this.randomIndex(80);
                     this.noteStates[1 + note * 3] = this.randomIndex(20);
                     this.noteStates[2 + note * 3] = 0;
                  }
                  continue;
               }

               if (this.noteStates[2 + note * 3] / 2 < 4) {
                  graphics.drawImage(this.backgroundImages[6], this.noteStates[0 + note * 3], this.noteStates[1 + note * 3], 20);
                  this.noteStates[0 + note * 3] -= 20;
                  this.noteStates[1 + note * 3] += 10;
               }
            }

            this.noteStates[2 + note * 3]++;
         }

         for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }

         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 0, 144, 20);
            graphics.drawImage(this.backgroundImages[5], 126, 97, 20);
         }

         this.drawWaves(graphics, 0, 240);
         break;
      case 3:
         graphics.drawImage(this.backgroundImages[0], 0, 0, 20);
         this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 4, 0, this.frameCounter);
         graphics.drawImage(this.backgroundImages[1], 0, 80, 20);
         graphics.drawImage(this.backgroundImages[2], 0, 160, 20);
         graphics.drawImage(this.backgroundImages[3], 0, 240, 20);
         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 19, 0, 20);
         } else {
            graphics.drawImage(this.backgroundImages[5], 19, 1, 20);
         }

         if (this.frameCounter % 4 < 2) {
            graphics.drawImage(this.backgroundImages[6], 38, 38, 20);
         }

         graphics.drawImage(this.backgroundImages[9], 0, 0, 20);
         if (this.frameCounter % 6 < 3) {
            graphics.drawImage(this.backgroundImages[7], 148, 32, 20);
         } else {
            graphics.drawImage(this.backgroundImages[8], 148, 32, 20);
         }

         // Three 8-frame phases: image 11 is drawn, then image 12, then neither.
         if (this.frameCounter % 24 < 8) {
            graphics.drawImage(this.backgroundImages[11], 4, 117, 20);
            drawSprite(graphics, this.backgroundImages[11], 212, 117, 20, 2);
         } else if (this.frameCounter % 24 < 16) {
            drawSprite(graphics, this.backgroundImages[12], 212, 117, 20, 2);
            graphics.drawImage(this.backgroundImages[12], 4, 117, 20);
         }

         if (this.frameCounter % 10 < 5) {
            graphics.drawImage(this.backgroundImages[10], 94, 63, 20);
         }
         break;
      default:
         break;
      }
   }
}

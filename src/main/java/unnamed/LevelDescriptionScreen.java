/*
 * Shows an information screen before a level, chosen by level id. Levels 0, 9, 18 and 27 list a
 * group of items, one clipped line each, with a highlighted row and that item's full description.
 * Eleven other levels show one picture with wrapped, scrolling text, and any other level goes
 * straight to CrabGameScreen. The constructor picks the mode, load builds the text, layout and
 * images from the level id, paint draws from that state each frame, and unload releases it. In the
 * list mode, handleInput moves the selected row and updateDescription resets descIndex and textY,
 * which paint uses to place the highlight band and the description label. load must run before
 * paint, because paint reads fields that only load sets.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelDescriptionScreen extends Scene {
   /**
    * Level number given at construction; it selects the mode, the item group, the picture and the
    * level that follows.
    */
   private int levelId;
   /**
    * Selected item's description split at commas; paint draws the label only while this is
    * non-null.
    */
   private String[] descLines;
   /**
    * Picture text wrapped to 180 pixels for mode 1, drawn by paint through drawTextBlock.
    */
   private String[] hintLines;
   private Image backgroundImage;
   private Image buttonImage;
   private int[] selectedIndex;
   private int[] itemIds;
   /**
    * Left edge of the list text and of the label; item images end 5 pixels to its left.
    */
   private int textX;
   /**
    * Top of the selected row; updateDescription keeps it at listY plus row times rowHeight, so the
    * highlight band and the label sit on that row.
    */
   private int textY;
   private int textWidth;
   /**
    * Index into descriptions of the text shown in full; it equals the selected item id.
    */
   private int descIndex;
   private int listY;
   /**
    * One image per list row, in itemIndexTable order, loaded only in mode 0.
    */
   private Image[] itemImages;
   
   /**
    * firstItem and lastItem bound a half-open range of item ids for the current group. lastItem -
    * firstItem must equal both the itemIds length and the itemIndexTable row length.
    */
   private int firstItem = 0;
   private int lastItem = 5;
   /**
    * Scroll state of the label: paint passes it to drawLabel and stores the result, and it
    * restarts at textX + 15 = 55 when the selection changes.
    */
   private int descScroll;
   /**
    * Scroll state of the picture text; it starts at 170 for mode 1 and carries from frame to frame
    * through drawTextBlock.
    */
   private int hintScroll;
   /**
    * Vertical step between list rows; level 9, with six rows, uses 40 instead of 50.
    */
   private int rowHeight = 50;
   /**
    * How far the highlight band starts above textY, and how much it is shortened: with 50 and 10,
    * a row at 100 gets a band from 90 to 130.
    */
   private int highlightInset = 10;
   
   /**
    * 0 for the item list, 1 for a single picture with text, 2 for levels that skip this screen.
    */
   private int mode;
   private Image animalImage;
   /**
    * Index into animalDescriptions, set in load together with the matching picture.
    */
   private int animalIndex;
   /**
    * Vertical centre of the divider image in mode 0.
    */
   private int lineY;
   private Image dividerImage;
   
   /**
    * One row per item group, picked by levelId / 9, so levels 0, 9, 18 and 27 give rows 0 to 3.
    * Each value is the number put into an item image file name, so list row i shows the picture
    * named by entry i.
    */
   private static int[][] itemIndexTable = new int[][]{
      {0, 1, 3, 2, 4},
      {5, 9, 7, 8, 6, 10},
      {11, 15, 12, 14, 13},
      {17, 18, 19}
   };
   
   
   /**
    * Indexed by item id. Entry 16 is empty, and no itemIds list or updateDescription case uses
    * it.
    */
   private static final String[] descriptions = {
      "\u6708\u5149\uff1a\u6708\u4eae\u7684\u8f7b\u67d4\u5149\u7ebf\u6709\u52a9\u4e8e\u751f\u957f\uff0c\u80fd\u5e2e\u52a9\u8783\u87f9\u63d0\u9ad8\u90e8\u5206\u751f\u547d\u529b\u3002",
      "\u96ea\u82b1\uff1a\u5929\u7136\u7684\u8425\u517b\u6db2\uff0c\u80fd\u5e2e\u52a9\u8783\u87f9\u63d0\u5347\u90e8\u5206\u751f\u547d\u529b\u3002",
      "\u8840\u6ef4\uff1a\u8840\u6ef4\u662f\u8759\u8760\u5438\u53d6\u7272\u755c\u7684\u8840\u6db2\uff0c\u80fd\u63d0\u5347\u90e8\u5206\u751f\u547d\u529b\u3002",
      "\u51b0\u96f9\uff1a\u51b0\u96f9\u662f\u5177\u6709\u6740\u4f24\u6027\u7684\uff0c\u4ece\u5929\u4e0a\u843d\u4e0b\u4f1a\u5bf9\u8783\u87f9\u7684\u751f\u547d\u529b\u9020\u6210\u5f71\u54cd\u3002",
      "\u8d85\u58f0\u6ce2\uff1a\u8759\u8760\u53d1\u51fa\u7684\u8d85\u58f0\u6ce2\uff0c\u4f1a\u5bf9\u8783\u87f9\u7684\u751f\u547d\u529b\u9020\u6210\u4e00\u5b9a\u5f71\u54cd\u3002",
      "\u9633\u5149\uff1a\u9633\u5149\u5bf9\u52a8\u690d\u7269\u7684\u5149\u5408\u4f5c\u7528\u6709\u4e00\u5b9a\u7684\u5f71\u54cd\uff0c\u80fd\u8ba9\u8783\u87f9\u589e\u52a0\u90e8\u5206\u751f\u547d\u529b\u3002",
      "\u6cb3\u867e\uff1a\u5c0f\u9e1f\u5634\u91cc\u6389\u4e0b\u6765\u7684\u6d77\u8d27\uff0c\u8783\u87f9\u5403\u5230\u5b83\u6709\u5bb6\u7684\u611f\u89c9\u80fd\u589e\u52a0\u751f\u547d\u529b\u3002",
      "\u96e8\u9732\uff1a\u96e8\u9732\u80fd\u7ed9\u5927\u5730\u5e26\u6765\u6ecb\u6da6\uff0c\u540c\u65f6\u4e5f\u53ef\u4ee5\u8ba9\u8783\u87f9\u589e\u52a0\u751f\u547d\u529b\u3002",
      "\u9178\u96e8\uff1a\u7531\u4e8e\u6c61\u67d3\u9020\u6210\u7684\u9178\u96e8\uff0c\u8783\u87f9\u78b0\u5230\u5b83\u4f1a\u5f71\u54cd\u751f\u547d\u529b\u3002",
      "\u7d2b\u5916\u7ebf\uff1a\u592a\u9633\u8868\u9762\u4ea7\u751f\u7684\u6709\u5bb3\u5c04\u7ebf\uff0c\u4f1a\u51cf\u5c11\u8783\u87f9\u7684\u751f\u547d\u529b\u3002",
      "\u6811\u679d\uff1a\u5c0f\u9e1f\u7b51\u5de2\u7528\u7684\u6811\u679d\uff0c\u4f46\u6389\u4e0b\u6765\u7838\u4e00\u4e0b\u7684\u8bdd\uff0c\u80af\u5b9a\u4f1a\u5f88\u75bc\u3002",
      "\u9999\u8549\uff1a\u9999\u751c\u7684\u9999\u8549\uff0c\u5403\u4e00\u53e3\u751c\u5728\u5634\u91cc\u3001\u6696\u5728\u5fc3\u91cc\uff0c\u5e76\u4e14\u6c34\u679c\u5bf9\u8eab\u4f53\u6709\u76ca\u54e6~",
      "\u8349\u8393\uff1a\u8425\u517b\u4e30\u5bcc\u7684\u6c34\u679c\uff0c\u8783\u87f9\u5403\u4e86\u5b83\u4f1a\u589e\u52a0\u4e00\u5b9a\u7684\u751f\u547d\u529b\u3002",
      "\u9e21\u817f\uff1a\u5f88\u9999\u7684\u9e21\u817f\uff0c\u8783\u87f9\u5403\u4e86\u5b83\u4f1a\u589e\u52a0\u4e00\u5b9a\u7684\u751f\u547d\u529b\u3002",
      "\u7535\u4e1d\uff1a\u7535\u7ebf\u6f0f\u7535\u4e86\uff0c\u7535\u4e1d\u8981\u662f\u78b0\u5230\u8783\u87f9\u80af\u5b9a\u4f1a\u9165\u9165\u9ebb\u9ebb\u5f88\u75db\u82e6\u3002",
      "\u69b4\u83b2\uff1a\u6d51\u8eab\u5e26\u523a\u800c\u4e14\u81ed\u81ed\u7684\u4e1c\u4e1c\uff0c\u5982\u679c\u88ab\u7838\u4e86\u4e00\u5b9a\u5f88\u75bc\u5462\u3002",
      "",
      "\u9762\u5305\uff1a\u7f8e\u5473\u7684\u9762\u5305\u662f\u4e0d\u5c11\u4eba\u7684\u6700\u7231\uff0c\u8783\u87f9\u5403\u4e86\u5b83\u751f\u547d\u529b\u4f1a\u6709\u4e00\u5b9a\u589e\u52a0\u3002",
      "\u53d1\u9709\u7684\u9762\u5305\uff1a\u8fd9\u4e2a\u4e1c\u4e1c\u4f1a\u4e0d\u4f1a\u574f\u6389\u4e86\uff0c\u5403\u4e86\u5bf9\u8eab\u4f53\u5185\u4e0d\u597d\u3002",
      "\u6c34\u96f7\uff1a\u6c34\u96f7\u4e0b\u6765\u4e86\uff0c\u522b\u8bf4\u7206\u70b8\u4e86\uff0c\u624e\u4e00\u4e0b\u597d\u50cf\u4e5f\u662f\u5f88\u75bc\u7684\u3002"
   };
   
   /**
    * Picture texts for mode 1, indexed by animalIndex; its eleven entries match the eleven mode-1
    * cases in load.
    */
   private static final String[] animalDescriptions = {
      "\u677e\u9f20\uff1a\u677e\u9f20\u662f\u4f4f\u5728\u677e\u6811\u6797\u91cc\u7684\u6d3b\u5b9d\uff0c\u5b83\u662f\u4e2a\u6dd8\u6c14\u9b3c\uff0c\u4ed6\u4f1a\u5411\u4f60\u6254\u677e\u5b50\u6765\u6363\u86cb\uff0c\u677e\u5b50\u6389\u843d\u5728\u5730\u4e0a\u4f1a\u963b\u6b62\u4f60\u79fb\u52a8\uff0c\u7838\u5230\u4f60\u7684\u8bdd\uff0c\u4f1a\u51cf\u5c11\u751f\u547d\u529b\uff0c\u4e5f\u4f1a\u5f88\u75bc\u5462\u3002",
      "\u96ea\u7403\uff1a\u96ea\u7403\u4f1a\u6cbf\u7740\u5c71\u5761\u6eda\u4e0b\u6765\uff0c\u5982\u679c\u88ab\u5b83\u538b\u5230\uff0c\u90a3\u4e48\u4f60\u7684\u529f\u52b3\u5c06\u4f1a\u88ab\u96ea\u7403\u5f7b\u5e95\u7684\u62b9\u6740\u4e86\uff01",
      "\u68d5\u718a\uff1a\u96ea\u539f\u4e2d\u6700\u51f6\u731b\u7684\u91ce\u517d\uff0c\u5149\u662f\u5b83\u7684\u53eb\u558a\u5c31\u4f1a\u8ba9\u4f60\u77a0\u76ee\u7ed3\u820c\uff0c\u5982\u679c\u5b83\u51fa\u73b0\u4e86\uff0c\u9a6c\u4e0a\u8eb2\u5f00\u5b83\u4e0d\u7136\u4f60\u4f1a\u5c1d\u5230\u82e6\u679c\u7684",
      "\u7334\u5b50\uff1a\u5c0f\u7334\u5b50\u559c\u6b22\u8df3\u6765\u8df3\u53bb\uff0c\u4f46\u662f\u5bf9\u811a\u4e0b\u7684\u4e1c\u897f\u5374\u5e76\u4e0d\u5728\u610f\uff0c\u770b\u4ed6\u7684\u4e2a\u5934\u8eb2\u5f00\u70b9\u5427\uff0c\u88ab\u8e29\u5230\u5c31\u6241\u4e86\uff01",
      "\u9f39\u9f20\uff1a\u90fd\u8bf4\u8001\u9f20\u7684\u5b69\u5b50\u4f1a\u6253\u6d1e\uff0c\u9f39\u9f20\u4e5f\u662f\u4e2a\u6253\u6d1e\u7684\u9ad8\u624b\uff0c\u5c0f\u5fc3\u70b9\u88ab\u5b83\u9876\u4e00\u4e0b\u53ef\u75bc\u4e86\u3002",
      "\u9f99\u5377\u98ce\uff1a\u5728\u9f99\u5377\u98ce\u53d8\u9ed1\u4e4b\u524d\u8eb2\u5f00\u5b83\u5427\uff0c\u5f62\u6210\u89c4\u6a21\u4e86\u5c31\u53bb\u4e0a\u5e1d\u90a3\u91cc\u5403\u559c\u7cd6\u4e86\u3002",
      "\u5c3e\u6c14\uff1a\u6c7d\u8f66\u5f00\u6765\u5f00\u53bb\uff0c\u6392\u51fa\u7684\u5c3e\u6c14\u4f1a\u7ed9\u8783\u87f9\u5e26\u6765\u56f0\u6270\u7684\u3002",
      "\u6c34\u67f1\uff1a\u5730\u4e0b\u7684\u7ba1\u7ebf\u597d\u50cf\u4e0d\u662f\u90a3\u4e48\u597d\uff0c\u5982\u679c\u55b7\u5230\u4e86\u8783\u87f9\uff0c\u5c31\u76f4\u63a5\u548c\u4e0a\u5e1d\u6253\u4e09\u56fd\u6740\u4e86\u3002",
      "\u7535\u7403\uff1a\u770b\u7740\u5c31\u5f88\u5371\u9669\u554a\uff0c\u5982\u679c\u88ab\u7535\u7403\u78b0\u5230\u4e86\uff0c\u90a3\u5c31\u53ea\u6709\u8ddf\u7740\u611f\u89c9\u8d70\u4e86\u3002",
      "\u73cd\u73e0\uff1a\u597d\u8bf1\u4eba\u554a\uff0c\u5927\u73cd\u73e0\u88ab\u62ff\u5230\u540e\u4f1a\u589e\u52a0\u5927\u5e45\u7684\u751f\u547d\u529b\uff0c\u4f46\u4e5f\u8981\u5c0f\u5fc3\u8d1d\u58f3\uff0c\u5982\u679c\u88ab\u5939\u4f4f\uff0c\u5c0f\u547d\u4e0d\u4fdd\u554a\u3002",
      "\u9ca8\u9c7c\uff1a\u5927\u6d77\u4e2d\u6700\u53ef\u6015\u7684\u751f\u7269\u3002\u5982\u679c\u88ab\u4ed6\u54ac\u4e00\u53e3\uff0c\u90a3\u53ef\u4e0d\u662f\u5f00\u73a9\u7b11\u7684\u3002"
   };

   /**
    * Sets mode from the level id. load assigns mode again from an identical case list, so the two
    * switches must stay in step.
    */
   public LevelDescriptionScreen(int id) {
      switch(id) {
      case 1:
      case 10:
      case 19:
      case 28:
         this.mode = 1;
         break;
      case 2:
      case 11:
      case 20:
      case 29:
         this.mode = 1;
         break;
      case 3:
      case 21:
         this.mode = 1;
         break;
      case 0:
      case 9:
      case 18:
      case 27:
         this.mode = 0;
         break;
      case 14:
         this.mode = 1;
         break;
      default:
         this.mode = 2;
      }
      this.levelId = id;
   }

   /**
    * Builds all state from levelId. For an unlisted level, it hands off to CrabGameScreen and
    * leaves itemIds null.
    */
   public final void load() {
      // Besides setting mode again, this gives each mode-1 level a starting hintScroll of 170.
      switch(this.levelId) {
      case 1:
      case 10:
      case 19:
      case 28:
         this.mode = 1;
         this.hintScroll = 170;
         break;
      case 2:
      case 11:
      case 20:
      case 29:
         this.mode = 1;
         this.hintScroll = 170;
         break;
      case 3:
      case 21:
         this.mode = 1;
         this.hintScroll = 170;
         break;
      case 0:
      case 9:
      case 18:
      case 27:
         this.mode = 0;
         break;
      case 14:
         this.mode = 1;
         this.hintScroll = 170;
         break;
      default:
         this.mode = 2;
         // Execution goes on after the hand-off: the rest of load still runs, loading the
         // background and button images while itemIds stays null.
         this.finished = true;
         MainCanvas.changeScene(new CrabGameScreen(this.levelId));
      }

      // A one-element array holding the selected row in itemIds.
      this.selectedIndex = new int[]{0};
      // Each group lists item ids in order with no gaps, because paint() adds the row number to
      // itemIds[0].
      switch(this.levelId) {
      // Level 0 keeps descIndex at its default of 0.
      case 0:
         this.itemIds = new int[]{0, 1, 2, 3, 4};
         this.descLines = GraphicsUtil.splitString(descriptions[0], ",");
         break;
      case 9:
         this.itemIds = new int[]{5, 6, 7, 8, 9, 10};
         this.descLines = GraphicsUtil.splitString(descriptions[5], ",");
         this.descIndex = 5;
         break;
      case 18:
         this.itemIds = new int[]{11, 12, 13, 14, 15};
         this.descLines = GraphicsUtil.splitString(descriptions[11], ",");
         this.descIndex = 11;
         break;
      case 27:
         this.itemIds = new int[]{17, 18, 19};
         this.descLines = GraphicsUtil.splitString(descriptions[17], ",");
         this.descIndex = 17;
      }

      // Shared layout: a 40-pixel margin on a 240-wide screen gives textWidth 240 - 80 = 160, and
      // the label scroll starts at 55.
      this.textX = 40;
      this.descScroll = this.textX + 15;
      this.textY = 50;
      this.listY = 50;
      this.textWidth = 240 - (this.textX << 1);

      try {
         this.backgroundImage = Image.createImage("/Description/BG.png");
         switch(this.levelId) {
         case 0:
            // lineY, rowHeight, highlightInset and the item range differ per group; values not set
            // here keep their field defaults.
            this.lineY = 180;
            break;
         case 9:
            this.lineY = 156;
            this.rowHeight = 40;
            this.highlightInset = 5;
            // Six rows at 40 pixels put the last row at 50 + 5*40 = 250, the same top as level 0's
            // fifth row at 50 + 4*50.
            this.firstItem = 5;
            this.lastItem = 11;
            break;
         case 18:
            this.lineY = 180;
            this.firstItem = 11;
            this.lastItem = 16;
            break;
         case 27:
            this.lineY = 80;
            this.firstItem = 17;
            this.lastItem = 20;
         }

         if (this.mode == 0) {
            this.itemImages = new Image[this.lastItem - this.firstItem];

            for(int i = 0; i < this.lastItem - this.firstItem; ++i) {
               // levelId / 9 picks the table row; for level 9 and i = 1 this builds
               // /MainGame/G3T9S0.png.
               this.itemImages[i] = Image.createImage(new StringBuffer().append("/MainGame/G3T").append(itemIndexTable[this.levelId / 9][i]).append("S0").append(".png").toString());
            }

            this.dividerImage = Image.createImage("/Description/Line.png");
         } else if (this.mode == 1) {
            // Each of the eleven mode-1 levels has a case here, pairing a picture with the text at
            // the same animalIndex.
            switch(this.levelId) {
            case 1:
               this.animalIndex = 0;
               this.animalImage = Image.createImage("/Description/Squirrel.png");
               break;
            case 2:
               this.animalIndex = 1;
               this.animalImage = Image.createImage("/Description/Snowball.png");
               break;
            case 3:
               this.animalIndex = 2;
               this.animalImage = Image.createImage("/Description/Bear.png");
               break;
            case 10:
               this.animalIndex = 3;
               this.animalImage = Image.createImage("/Description/Monkey.png");
               break;
            case 11:
               this.animalIndex = 4;
               this.animalImage = Image.createImage("/Description/Mole.png");
               break;
            case 14:
               this.animalIndex = 5;
               this.animalImage = Image.createImage("/Description/Tornado.png");
               break;
            case 19:
               this.animalIndex = 6;
               this.animalImage = Image.createImage("/Description/Tailgas.png");
               break;
            case 20:
               this.animalIndex = 7;
               this.animalImage = Image.createImage("/Description/WaterColumn.png");
               break;
            case 21:
               this.animalIndex = 8;
               this.animalImage = Image.createImage("/Description/Electricball.png");
               break;
            case 28:
               this.animalIndex = 9;
               this.animalImage = Image.createImage("/Description/Mussel.png");
               break;
            case 29:
               this.animalIndex = 10;
               this.animalImage = Image.createImage("/Description/Shark.png");
            }

            // Wraps at 180 pixels, the same width that paint gives drawTextBlock.
            this.hintLines = GraphicsUtil.wrapText(animalDescriptions[this.animalIndex], 180);
         }

         // The button is loaded for every level, including those already handed off.
         this.buttonImage = Image.createImage("/Public/ButtonGo.png");
      } catch (IOException e) {
         // A failed load leaves that image and every later one in this block null.
         e.printStackTrace();
      }

      this.active = false;
   }

   /**
    * Releases the images and arrays; load must run again before this screen is painted.
    */
   public final void unload() {
      this.backgroundImage = null;
      this.buttonImage = null;
      this.animalImage = null;
      this.dividerImage = null;
      this.descLines = null;
      this.hintLines = null;
      this.selectedIndex = null;
      this.itemIds = null;
      this.itemImages = null;
   }

   public final void handleInput(int keyCode) {
      switch(keyCode) {
      // Key code -6 leaves for the level itself in any mode.
      case -6:
         this.finished = true;
         MainCanvas.changeScene(new CrabGameScreen(this.levelId));
         return;
      case -2:
         if (this.mode == 0) {
            // Moves to the next row and holds at the last one: with three items, index 2 stays 2.
            this.selectedIndex[0] = this.selectedIndex[0] < this.itemIds.length - 1 ? this.selectedIndex[0] + 1 : this.itemIds.length - 1;
            this.updateDescription();
         }
         break;
      case -1:
         if (this.mode == 0) {
            // Moves to the previous row and holds at 0.
            this.selectedIndex[0] = this.selectedIndex[0] > 0 ? this.selectedIndex[0] - 1 : 0;
            this.updateDescription();
            return;
         }
      }

   }

   /**
    * Nothing changes per frame here; state changes come from key presses and from the scroll
    * values that paint carries.
    */
   public final void update() {
   }

   public final void paint(Graphics g) {
      // Anchor 17 is HCENTER | TOP, so the background is centred horizontally on x = 120.
      g.drawImage(this.backgroundImage, 120, 0, 17);
      if (this.mode == 0) {
         g.setColor(16777215);

         int i;
         // Each row shows, in white, only what fits in a one-font-height clip of its description:
         // for level 9, row 2 is drawn at y = 50 + 2*40 = 130 from descriptions[7].
         for(i = 0; i < this.itemIds.length; ++i) {
            g.setClip(this.textX, this.listY + i * this.rowHeight, this.textWidth, Fonts.fontHeight);
            // Relies on the itemIds in a group running without gaps from itemIds[0].
            g.drawString(descriptions[i + this.itemIds[0]], this.textX, this.listY + i * this.rowHeight, 20);
         }

         // The clip is reset to the full 240 by 320 screen before the highlight band is drawn.
         g.setClip(0, 0, 240, 320);
         g.setColor(16771483);
         // Full-width band: for level 0 with row 1 selected, textY = 100 puts the band at y = 90,
         // 40 pixels tall.
         g.fillRect(0, this.textY - this.highlightInset, 240, this.rowHeight - this.highlightInset);

         for(i = 0; i < this.lastItem - this.firstItem; ++i) {
            // Anchor 24 is TOP | RIGHT, so each image ends at x = 35, just left of the text
            // column.
            g.drawImage(this.itemImages[i], this.textX - 5, this.listY + i * this.rowHeight, 24);
         }

         g.setColor(0);
         if (this.descLines != null) {
            // Full description in black over the selected row; the returned scroll value is kept
            // for the next frame.
            this.descScroll = GraphicsUtil.drawLabel(g, descriptions[this.descIndex], this.textX, this.textY, this.textWidth, this.descScroll, 2);
         }

         // Anchor 3 is HCENTER | VCENTER, centring the divider on (120, lineY).
         g.drawImage(this.dividerImage, 120, this.lineY, 3);
      } else if (this.mode == 1) {
         g.drawImage(this.animalImage, 120, 100, 3);
         if (this.hintLines != null) {
            g.setColor(16777215);
            // White text in a 180-wide block starting at (30, 140); the returned scroll value
            // replaces hintScroll.
            this.hintScroll = GraphicsUtil.drawTextBlock(g, this.hintLines, 30, 140, 180, 130, 20, this.hintScroll, -1);
         }
      }

      // Anchor 36 is BOTTOM | LEFT, which puts the button in the lower-left corner of the 320-tall
      // screen.
      g.drawImage(this.buttonImage, 0, 320, 36);
   }

   /**
    * Points the label at the selected item: descIndex becomes the item id, textY becomes the top
    * of its row, and the text is split again. For level 9 with row 3 selected, item 8 gives textY
    * = 170 = 50 + 3*40.
    */
   private void updateDescription() {
      this.descLines = null;
      // Back to the same starting value, 55, that load uses.
      this.descScroll = this.textX + 15;
      byte newIndex;
      // The textY values repeat listY + row * rowHeight for each group, so a change to listY or
      // rowHeight in load needs the same change here. An id without a case keeps the previous
      // descIndex and textY.
      switch(this.itemIds[this.selectedIndex[0]]) {
      case 0:
         newIndex = 0;
         this.descIndex = newIndex;
         this.textY = 50;
         break;
      case 1:
         newIndex = 1;
         this.descIndex = newIndex;
         this.textY = 100;
         break;
      case 2:
         newIndex = 2;
         this.descIndex = newIndex;
         this.textY = 150;
         break;
      case 3:
         newIndex = 3;
         this.descIndex = newIndex;
         this.textY = 200;
         break;
      case 4:
         newIndex = 4;
         this.descIndex = newIndex;
         this.textY = 250;
         break;
      case 5:
         newIndex = 5;
         this.descIndex = newIndex;
         this.textY = 50;
         break;
      case 6:
         newIndex = 6;
         this.descIndex = newIndex;
         this.textY = 90;
         break;
      case 7:
         newIndex = 7;
         this.descIndex = newIndex;
         this.textY = 130;
         break;
      case 8:
         newIndex = 8;
         this.descIndex = newIndex;
         this.textY = 170;
         break;
      case 9:
         newIndex = 9;
         this.descIndex = newIndex;
         this.textY = 210;
         break;
      case 10:
         newIndex = 10;
         this.descIndex = newIndex;
         this.textY = 250;
         break;
      case 11:
         newIndex = 11;
         this.descIndex = newIndex;
         this.textY = 50;
         break;
      case 12:
         newIndex = 12;
         this.descIndex = newIndex;
         this.textY = 100;
         break;
      case 13:
         newIndex = 13;
         this.descIndex = newIndex;
         this.textY = 150;
         break;
      case 14:
         newIndex = 14;
         this.descIndex = newIndex;
         this.textY = 200;
         break;
      case 15:
         newIndex = 15;
         this.descIndex = newIndex;
         this.textY = 250;
         break;
      case 17:
         newIndex = 17;
         this.descIndex = newIndex;
         this.textY = 50;
         break;
      case 18:
         newIndex = 18;
         this.descIndex = newIndex;
         this.textY = 100;
         break;
      case 19:
         newIndex = 19;
         this.descIndex = newIndex;
         this.textY = 150;
      }

      this.descLines = GraphicsUtil.splitString(descriptions[this.descIndex], ",");
   }
}

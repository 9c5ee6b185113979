/*
 * Shows the nine levels of one stage as a 3x3 grid: levelIndex / 9 picks the stage background, and
 * levelIndex % 9 is the highest cell that can be selected. Arrow keys move the selection, select
 * keys start a DramaScene for the chosen level, and the right soft key returns to
 * StageSelectScene. load reads the unlocked level from record 1 of the "LY_CA_GAME" store when
 * that store exists, loads the images and clears active.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends Scene {
	private int originX;
	private int originY;
	private int cellSize;
	
	private int levelIndex;
	private int selected;
	
	private Image background;
	private Image buttonGo;
	private Image buttonBack;
	private Image[] levelIcons;
	private Image cursor;
	
	private int unlockedLevel;
	
	public LevelSelectScreen( int levelIndex ) {
		this.levelIndex = levelIndex;
		selected = 0;
	}
	
	public final void load() {
		if( RecordStoreUtil.exists( "LY_CA_GAME" ) ) {
			unlockedLevel = RecordStoreUtil.readInt( "LY_CA_GAME", 1 );
		}

		try {
			background = Image.createImage( "/MainGame/MainGameBG" + ( levelIndex / 9 )  + ".png" );
			buttonGo = Image.createImage( "/Public/ButtonGo.png" );
			buttonBack = Image.createImage( "/Public/ButtonBack.png" );

			levelIcons = new Image[ 3 ];
			for( int i=0; i<levelIcons.length; ++i ) {
				levelIcons[ i ] = Image.createImage( "/Level/LevelIcon" + i + ".png" );
			}
			cursor = Image.createImage( "/Level/LevelIcon.png" );
		}
		catch( IOException err ) {
			err.printStackTrace();
		}
		
		cellSize = 70;
		
		int halfCell = cellSize >> 1;
		// Centre of the top-left cell: (240 - 210) >> 1 = 15 plus 35 gives originX 50, and (320 -
		// 210) >> 1 = 55 plus 35 gives originY 90; each further cell is 70 pixels on.
		originX = ( ( 240 - cellSize * 3 ) >> 1 ) + halfCell;
		originY = ( ( 320 - cellSize * 3 ) >> 1 ) + halfCell;


		active = false;
	}

	public final void unload() {
		background = null;
		buttonGo = null;
		buttonBack = null;
		levelIcons = null;
		cursor = null;
	}
	
	public final void handleInput( int keyCode ) {

		// Last selectable cell, e.g. levelIndex 11 gives 2, so only cells 0..2 can be chosen.
		int maxIndex = levelIndex % 9 < 8 ? levelIndex % 9 : 8;

		switch( keyCode ) {
		case -4:		// 右 
			// Right wraps past maxIndex to 0; left wraps below 0 to maxIndex.
			selected = ( selected < maxIndex ) ? selected + 1: 0;
			break;
		case -3:		// 左 
			selected = ( selected > 0 ) ? selected - 1 : maxIndex;
			break;
		case -2:	// 下移一行 
			// Down and up move a whole row only when the result stays within 0..maxIndex;
			// otherwise the selection does not move.
			selected = ( selected + 3 > maxIndex ) ? selected : selected + 3;
			break;
		case -1:	// 上移一行 
			selected = ( selected - 3 < 0 ) ? selected : selected - 3;
			break;
		case -6:
		case -5:
			finished = true;
			// First level of the stage plus the cell, e.g. levelIndex 11 and selected 1 give 9 + 1
			// = 10.
			int target = levelIndex - levelIndex % 9 + selected;
			MainCanvas.changeScene( new DramaScene( target ) );
			break;
		case -7:
			finished = true;
			MainCanvas.changeScene( new StageSelectScene( unlockedLevel ) );
			break;
		}
	}
	
	public final void update() {

	}
	
	public final void paint( Graphics graphics ) {
		// Anchor 20 is TOP | LEFT.
		graphics.drawImage( background, 0, 0, 20 );
		
		GraphicsUtil.fillTiledRect( graphics, 0, 0, 240, 320 );
		
		// selected % 3 gives the column and selected / 3 the row of the cursor.
		graphics.drawImage( cursor, originX + selected % 9 % 3 * cellSize , originY + selected % 9 / 3 * cellSize , Graphics.VCENTER|Graphics.HCENTER );
		// 绘制9个关卡图标
		for( int x=0; x<9; ++x ) {
			int cellX = originX + x % 3 * cellSize;
			int cellY = originY + x / 3 * cellSize;

			// Cells past the current one use icon 0 and earlier cells icon 1; the current cell
			// uses icon 2 unless unlockedLevel is 36 or it is cell 8 of a stage whose next level
			// is unlocked.
			int imageIndex = 0;
			
			// 选择图标样式
			if( x > levelIndex % 9 )
				imageIndex = 0;
			else if( x == levelIndex % 9 && unlockedLevel != 36) {
				if( levelIndex == 8 && unlockedLevel > 8
						|| levelIndex == 17 && unlockedLevel > 17
						|| levelIndex == 26 && unlockedLevel > 26 )
					imageIndex = 1;
				else
					imageIndex = 2;
			}
			else
				imageIndex = 1;
			
			graphics.drawImage( levelIcons[ imageIndex ], cellX, cellY, Graphics.VCENTER | Graphics.HCENTER );
			
			// Raises the label by half a font height so that the number sits near the middle of
			// its icon.
			cellY -= Fonts.fontHeight >> 1;

			
			graphics.drawString( "" + (x + 1), cellX , cellY + 2 , Graphics.TOP|Graphics.HCENTER );
					
		}

		graphics.drawImage( buttonGo, 0, 320, Graphics.BOTTOM | Graphics.LEFT );
		
		graphics.drawImage( buttonBack, 240, 320, Graphics.BOTTOM | Graphics.RIGHT );
	
	}

}

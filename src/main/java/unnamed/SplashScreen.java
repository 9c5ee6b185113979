/*
 * Shows the logo frames in turn on a white screen, each for frameDelay ticks, then switches to
 * MainMenu. Only paint advances tick, so timing follows the number of paint calls. Until load
 * clears active, paint only clears the screen and update does nothing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Scene {
	private int frameDelay;
	private int frameCount;
	private Image[] frames;

	public final void load() {
		// 每帧显示时长
		frameDelay = 20;
		// 图片数量
		frameCount = 2;
		
		try {
			// 加载logo各帧
			frames = new Image[ frameCount ];
			for( int i=0; i<frameCount; ++i ) {
				frames[ i ] = Image.createImage( "/Logo/logo" + i + ".png" );
			}
		}
		catch( IOException err ) {
			err.printStackTrace();
		}
		
		active = false;
	}

	public final void unload() {
		frames = null;
	}

	public final void handleInput( int keyCode ) {
		if( active ) return ;
	}

	public final void update() {
		if( active ) return ;
		
		// With 20 ticks per frame and 2 frames, tick 40 ends the splash, and ticks 0..39 index
		// frames 0 and 1.
		if( tick > frameDelay * frameCount - 1 ) {
			finished = true;
			MainCanvas.changeScene( new MainMenu() );
		}
	}

	public final void paint( Graphics graphics ) {
		GraphicsUtil.fillScreen( graphics, 0x00ffffff );
		
		if( active ) return ;
		
		graphics.drawImage( frames[ tick / frameDelay ], 240 >> 1 , 320  >> 1,  Graphics.HCENTER | Graphics.VCENTER );

		++tick;

	}
}

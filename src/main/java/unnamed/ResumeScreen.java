/*
 * Pause screen that paints a white prompt on black. Only the left soft key (-6) reacts: it marks
 * this scene finished and switches back to the scene MainCanvas reports as previous.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 继续游戏界面
public final class ResumeScreen extends Scene {

	public ResumeScreen() {
	}
	
	public final void handleInput( int keyCode ) {
		switch( keyCode ) {
		case -6:
			finished = true;
			MainCanvas.changeScene( MainCanvas.getPreviousScene() );
			break;
		}
	}

	public final void update() {

	}

	public final void paint( Graphics g ) {
		GraphicsUtil.fillScreen( g, 0x000000 );

		g.setColor( 0x00ffffff );
		g.drawString( "左软键恢复游戏", 240 >> 1, 320 >>1,  Graphics.HCENTER | Graphics.BASELINE );
		g.drawString( "恢复", 0, 320, Graphics.LEFT | Graphics.BOTTOM );
	}

	public final void load() {
	}

	public final void unload() {
	}
}

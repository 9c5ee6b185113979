package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// 可击中蟹的敌方单位
public final class Archer extends Sprite {
	private int targetX, targetY;
	private boolean flagged;
	private int frameIndex;
	
	public Archer( int left, int top, int[] velocity, Hashtable attrs ) {
		y = left ; width = top ;
		
		// The target is fixed at spawn: the crab's x at that moment and row 160.
		targetX = CrabGameScreen.crabX; targetY = 160;
		
		frameIndices = velocity;
		// Step size per axis, e.g. y 200, targetX 100 gives (100/10)>>1 = 5. width 300 gives
		// (300-160)/10 = 14. frameIndices is the caller's array, so later writes change it too.
		frameDelays = new int[] { (( Math.abs( y - targetX ) / 10 ) >> 1), (( width - targetY) / 10 ) };
		
		// 初始化属性
		frame = TableUtil.getInt( attrs, "Group" );
		state = TableUtil.getInt( attrs, "Type" );
		speed = TableUtil.getInt( attrs, "AP" ) ;
		direction = TableUtil.getInt( attrs, "HP" ) ;
		frameSizes = TableUtil.getIntArray( attrs, "APS", "," ) ;
		
		// 初始化图像
		image = LevelLoader.instance.getImage( "G"+frame + "T" + state + "S" +0) ;
		
		int w = image.getWidth(), h = image.getHeight();
		// 33 is HCENTER|BOTTOM, so the rect hangs from the bottom-centre point (y, width).
		int px = y - (w >> 1), py = width - h ;
		frameOffsets = new int[ 6 ];
		// Countdown before rising, taken from the first APS value.
		frameOffsets[ 3 ] = frameSizes[ 0 ];
		
		switch( state ) {
		case 0:
			height = 0;
			// Type 0 waits in state 0 with upward vertical direction.
			frameIndices[ 1 ] = -1;
			break;
		}
		
		parent = new Rect( px, py, w, h );
	}
	
	// 逻辑更新
	public final void update() {
		if( height == 5 )
			return;
		
		switch( state ) {
		case 0:
			// 状态0时原地不动
			if( height != 0 ) {
				y += frameIndices [ 0 ]*(frameDelays[ 0 ]) ; width += frameIndices[ 1 ]*(frameDelays[ 1 ]);parent.x = y - (parent.width >> 1);  parent.y = width - parent.height ;
			}
			switch( height ) {	
			case 0:
				// 倒计时结束后上升；超时后每帧扣减生命
				--frameOffsets[ 3 ];
				if( frameOffsets[ 3 ] == 0 ) {
					height = 1;
					// The extra decrement keeps the counter off zero, so landing back in state 0
					// never restarts the rise. Instead each tick drains direction until it drops
					// below 1. A first APS value of 0 or less skips the rise.
					--frameOffsets[ 3 ];
				}
				else if( frameOffsets[ 3 ] < 0 ) {
					if( (--direction) < 1 ) {
						CrabGameScreen.instance.resetBounds();
						height = 5;
					}
				}
				break;
			case 1:
				// 上升到目标高度后开始下落
				if( width < targetY ) {
					frameIndices[ 1 ] = 1;
					height = 3;
				}
				break;
			case 3:
				if( width > CrabGameScreen.crabTop && Collision.intersects( parent, CrabGameScreen.crabRect ) ) {
					CrabGameScreen.instance.onHit( this );
					height = 5;
				}
				else if( width > CrabGameScreen.groundY ) {
					width = CrabGameScreen.groundY;
					height = 0;
					// The bounds passed lie on the far side of the landed archer from the crab.
					if( y > CrabGameScreen.crabX )
						CrabGameScreen.instance.updateBounds( 0, y - (parent.width >> 1) );
					else
						CrabGameScreen.instance.updateBounds( y + (parent.width >> 1), 240 );
				}
				break;
			}
			
			break;
			
		case 1:

			// 逐帧切换图像，第10帧检测命中
			++frameOffsets[ 1 ];
			// Any positive x velocity switches paint to drawImageRegion with frameIndex 2.
			if( frameIndices[ 0 ]>0 ){ flagged = true; frameIndex = 2;}
			// Type 1 timeline: S1 at tick 5, S2 at 10 with the only hit test, S3 at 20, dead at
			// 23.
			switch( frameOffsets[ 1 ] ) {
				case 5:
					setImage( "G"+frame + "T" + state + "S" +1) ;
					break;
				case 10:
					setImage( "G"+frame + "T" + state + "S" +2) ;
					if( Collision.intersects( parent, CrabGameScreen.crabRect ) )
						CrabGameScreen.instance.onHit( this );
					break;
				case 20: setImage( "G"+frame + "T" + state + "S" +3) ; break;
				case 23: height = 5; break;
			}
			break;
		}
	}
	

	public final void paint( Graphics g ) {
		if( height == 5 )
			return;
	
		if( flagged ) {
			GraphicsUtil.drawImageRegion( g, image, 0, 0, parent.width, parent.height, frameIndex, y, width, 33 );
		}
		else {
			g.drawImage( image, y, width, 33 );
		}
	}
	
	/**
	 * Refits the rect to the new image, keeping the bottom-centre anchor.
	 */
	private void setImage( String src ) {
		image = LevelLoader.instance.getImage( src ) ;
		parent.width = image.getWidth();
		parent.height = image.getHeight();
		parent.x = y - ( parent.width >> 1 );
		parent.y = width - parent.height;
	}
}

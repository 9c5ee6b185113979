package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// 可击中蟹的敌方单位
public final class Archer extends Sprite {
	private int targetX, targetY;
	private boolean flipped;
	private int transform;
	
	public Archer( int left, int top, int[] velocity, Hashtable attrs ) {
		nx = left ; ny = top ;
		
		// The target is fixed at spawn: the crab's x at that moment and row 160.
		targetX = CrabGameScreen.crabX; targetY = 160;
		
		moveDirs = velocity;
		// Step size per axis, e.g. nx 200, targetX 100 gives (100/10)>>1 = 5. ny 300 gives
		// (300-160)/10 = 14. moveDirs is the caller's array, so later writes change it too.
		speeds = new int[] { (( Math.abs( nx - targetX ) / 10 ) >> 1), (( ny - targetY) / 10 ) };
		
		// 初始化属性
		type = TableUtil.getInt( attrs, "Group" );
		subType = TableUtil.getInt( attrs, "Type" );
		points = TableUtil.getInt( attrs, "AP" ) ;
		hitPoints = TableUtil.getInt( attrs, "HP" ) ;
		attackDelays = TableUtil.getIntArray( attrs, "APS", "," ) ;
		
		// 初始化图像
		image = LevelLoader.instance.getImage( "G"+type + "T" + subType + "S" +0) ;
		
		int w = image.getWidth(), h = image.getHeight();
		// The rect hangs from the bottom-centre point (nx, ny), the anchor paint draws at.
		int px = nx - (w >> 1), py = ny - h ;
		counters = new int[ 6 ];
		// Countdown before rising, taken from the first APS value.
		counters[ 3 ] = attackDelays[ 0 ];
		
		switch( subType ) {
		case 0:
			state = 0;
			// Type 0 waits in state 0 with upward vertical direction.
			moveDirs[ 1 ] = -1;
			break;
		}
		
		body = new Rect( px, py, w, h );
	}
	
	// 逻辑更新
	public final void update() {
		if( state == 5 )
			return;
		
		switch( subType ) {
		case 0:
			// 状态0时原地不动
			if( state != 0 ) {
				nx += moveDirs [ 0 ]*(speeds[ 0 ]) ; ny += moveDirs[ 1 ]*(speeds[ 1 ]);body.x = nx - (body.width >> 1);  body.y = ny - body.height ;
			}
			switch( state ) {	
			case 0:
				// 倒计时结束后上升；超时后每帧扣减生命
				--counters[ 3 ];
				if( counters[ 3 ] == 0 ) {
					state = 1;
					// The extra decrement keeps the counter off zero, so landing back in state 0
					// never restarts the rise. Instead each tick drains hitPoints until it drops
					// below 1. A first APS value of 0 or less skips the rise.
					--counters[ 3 ];
				}
				else if( counters[ 3 ] < 0 ) {
					if( (--hitPoints) < 1 ) {
						CrabGameScreen.instance.resetBounds();
						state = 5;
					}
				}
				break;
			case 1:
				// 上升到目标高度后开始下落
				if( ny < targetY ) {
					moveDirs[ 1 ] = 1;
					state = 3;
				}
				break;
			case 3:
				if( ny > CrabGameScreen.crabTop && Collision.intersects( body, CrabGameScreen.crabRect ) ) {
					CrabGameScreen.instance.onHit( this );
					state = 5;
				}
				else if( ny > CrabGameScreen.groundY ) {
					ny = CrabGameScreen.groundY;
					state = 0;
					// The bounds passed lie on the far side of the landed archer from the crab.
					if( nx > CrabGameScreen.crabX )
						CrabGameScreen.instance.updateBounds( 0, nx - (body.width >> 1) );
					else
						CrabGameScreen.instance.updateBounds( nx + (body.width >> 1), 240 );
				}
				break;
			}
			
			break;
			
		case 1:

			// 逐帧切换图像，第10帧检测命中
			++counters[ 1 ];
			// Any positive x velocity switches paint to drawImageRegion mirrored.
			if( moveDirs[ 0 ]>0 ){ flipped = true; transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;}
			// Type 1 timeline: S1 at tick 5, S2 at 10 with the only hit test, S3 at 20, dead at
			// 23.
			switch( counters[ 1 ] ) {
				case 5:
					setImage( "G"+type + "T" + subType + "S" +1) ;
					break;
				case 10:
					setImage( "G"+type + "T" + subType + "S" +2) ;
					if( Collision.intersects( body, CrabGameScreen.crabRect ) )
						CrabGameScreen.instance.onHit( this );
					break;
				case 20: setImage( "G"+type + "T" + subType + "S" +3) ; break;
				case 23: state = 5; break;
			}
			break;
		}
	}
	

	public final void paint( Graphics g ) {
		if( state == 5 )
			return;
	
		if( flipped ) {
			GraphicsUtil.drawImageRegion( g, image, 0, 0, body.width, body.height, transform, nx, ny, Graphics.HCENTER | Graphics.BOTTOM );
		}
		else {
			g.drawImage( image, nx, ny, Graphics.HCENTER | Graphics.BOTTOM );
		}
	}
	
	/**
	 * Refits the rect to the new image, keeping the bottom-centre anchor.
	 */
	private void setImage( String src ) {
		image = LevelLoader.instance.getImage( src ) ;
		body.width = image.getWidth();
		body.height = image.getHeight();
		body.x = nx - ( body.width >> 1 );
		body.y = ny - body.height;
	}
}

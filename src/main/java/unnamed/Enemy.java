package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// 按速度移动的物体：可击中蟹，落地后消失
public final class Enemy extends Sprite {
	private int anchor;
	
	public Enemy( int left, int right, int[] velocity, Hashtable attrs ) {
		moveDirs = velocity;
		
		// 初始化属性
		type = TableUtil.getInt( attrs, "Group" );
		subType = TableUtil.getInt( attrs, "Type" ) ;	
		points = TableUtil.getInt( attrs, "AP" ) ;	
		speeds = TableUtil.getIntArray( attrs, "MoveSpeed", "," ) ;
		
		anchor = Graphics.HCENTER | Graphics.VCENTER;
		
		// 生成图片
		image = LevelLoader.instance.getImage( "G"+type + "T" + subType + "S" + state ) ;
		
		// Here nx holds the horizontal centre and ny the vertical centre; the image is drawn
		// centred on that point.
		nx = left ; ny = right ;
				
		//初始化边界
		int w = image.getWidth(), h = image.getHeight();
		counters = new int[ 6 ];
		
		// Collision rect centred on (nx, ny), sized to the first image.
		body = new Rect( 
				 nx - (w >>1) , 
				 ny - (h >>1) , 
				 w, h );
	}
	
	public final void update() {
		// 死亡
		if( state == 5 )
			return;
		// 爆炸动画
		else if( state == 4 ) {
			 counters[ 4 ]++;
			// Explosion timeline by tick: image S1 at 2, S2 at 6, S3 at 10; above 15 state
			// becomes 5 and paint stops drawing.
			switch( counters[ 4 ]  ) {
			case 2: 
				image = LevelLoader.instance.getImage( "G"+type + "T" + subType + "S" +1) ; 
			break;
			case 6: 
				image = LevelLoader.instance.getImage( "G"+type + "T" + subType + "S" +2) ; 
			break;
			case 10: 
				image = LevelLoader.instance.getImage( "G"+type + "T" + subType + "S" +3) ; 
			break;
			}
				
			if( counters[ 4 ]  > 15 )
				state = 5;
			return;
		}
		else {
			// 按速度移动
			nx += moveDirs [ 0 ]*(speeds[ 0 ]) ; ny += moveDirs[ 1 ]*(speeds[ 1 ]);body.x = nx - (body.width >> 1);  body.y = ny - (body.height >> 1);
			
			// 与蟹碰撞
			if( body.y  + body.height > CrabGameScreen.crabTop 
					&& Collision.intersects( body , CrabGameScreen.crabRect ) ) {
				// Set before onHit so the handler sees the negative value for type 19.
				if( subType == 19 ) points = -CrabGameScreen.targetScore ;
				CrabGameScreen.instance.onHit( this );
				
				// 类型19先播放爆炸动画，其余直接消失
				if( subType == 19) state = 4;
				else state = 5;
			}
			
			// 与地面产生碰撞后的运动
			if( body.y  + body.height > CrabGameScreen.groundY  ) {
				if( subType == 19 ) state = 4;
				else state = 5;
				// Clamp to the ground and recentre, e.g. groundY 300, rect height 20 gives
				// body.y 280 and ny 290.
				body.y = CrabGameScreen.groundY - body.height ;
				ny = body.y + (body.height>>1);
			}
		}
	}
		
	public final void paint( Graphics g ) {
		if( state == 5 )
			return;

		g.drawImage( image, nx, ny, anchor);

	}
}

package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// 按速度移动的物体：可击中蟹，落地后消失
public final class Enemy extends Sprite {
	private int anchor;
	
	public Enemy( int left, int right, int[] velocity, Hashtable attrs ) {
		frameIndices = velocity;
		
		// 初始化属性
		frame = TableUtil.getInt( attrs, "Group" );
		state = TableUtil.getInt( attrs, "Type" ) ;	
		speed = TableUtil.getInt( attrs, "AP" ) ;	
		frameDelays = TableUtil.getIntArray( attrs, "MoveSpeed", "," ) ;
		
		anchor = Graphics.HCENTER | Graphics.VCENTER;
		
		// 生成图片
		image = LevelLoader.instance.getImage( "G"+frame + "T" + state + "S" + height ) ;
		
		// Here y holds the horizontal centre and width the vertical centre; the image is drawn
		// centred on that point.
		y = left ; width = right ;
				
		//初始化边界
		int w = image.getWidth(), h = image.getHeight();
		frameOffsets = new int[ 6 ];
		
		// Collision rect centred on (y, width), sized to the first image.
		parent = new Rect( 
				 y - (w >>1) , 
				 width - (h >>1) , 
				 w, h );
	}
	
	public final void update() {
		// 死亡
		if( height == 5 )
			return;
		// 爆炸动画
		else if( height == 4 ) {
			 frameOffsets[ 4 ]++;
			// Explosion timeline by tick: image S1 at 2, S2 at 6, S3 at 10; above 15 height
			// becomes 5 and paint stops drawing.
			switch( frameOffsets[ 4 ]  ) {
			case 2: 
				image = LevelLoader.instance.getImage( "G"+frame + "T" + state + "S" +1) ; 
			break;
			case 6: 
				image = LevelLoader.instance.getImage( "G"+frame + "T" + state + "S" +2) ; 
			break;
			case 10: 
				image = LevelLoader.instance.getImage( "G"+frame + "T" + state + "S" +3) ; 
			break;
			}
				
			if( frameOffsets[ 4 ]  > 15 )
				height = 5;
			return;
		}
		else {
			// 按速度移动
			y += frameIndices [ 0 ]*(frameDelays[ 0 ]) ; width += frameIndices[ 1 ]*(frameDelays[ 1 ]);parent.x = y - (parent.width >> 1);  parent.y = width - (parent.height >> 1);
			
			// 与蟹碰撞
			if( parent.y  + parent.height > CrabGameScreen.crabTop 
					&& Collision.intersects( parent , CrabGameScreen.crabRect ) ) {
				// Set before onHit so the handler sees the negative value for type 19.
				if( state == 19 ) speed = -CrabGameScreen.targetScore ;
				CrabGameScreen.instance.onHit( this );
				
				// 类型19先播放爆炸动画，其余直接消失
				if( state == 19) height = 4;
				else height = 5;
			}
			
			// 与地面产生碰撞后的运动
			if( parent.y  + parent.height > CrabGameScreen.groundY  ) {
				if( state == 19 ) height = 4;
				else height = 5;
				// Clamp to the ground and recentre, e.g. groundY 300, rect height 20 gives
				// parent.y 280 and width 290.
				parent.y = CrabGameScreen.groundY - parent.height ;
				width = parent.y + (parent.height>>1);
			}
		}
	}
		
	public final void paint( Graphics g ) {
		if( height == 5 )
			return;

		g.drawImage( image, y, width, anchor);

	}
}

/*
 * Builds one level from the text resource /Data/<levelId>.level and keeps its images, tiles,
 * property tables and live entities for sprites to reach through the static instance. The text is
 * split into CRLF lines: the first lists image names, the second holds tile specs, the third names
 * the entities to spawn, and every later line is a named property table. Entities sit in six
 * groups of 50 slots indexed by Sprite.type, with entityCount giving how many slots are filled.
 * compact later removes entities whose state is 5.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// 关卡
public final class LevelLoader {
	// 当前执行关卡号
	public int levelId;
	
	// 图像列表
	public Hashtable images;
	// 网格对象
	public Particle[][] tiles;
	// 实体对象
	public Sprite[][] slots;
	// 实体数量
	public int[] entityCount;
	// 单实例对象
	public static LevelLoader instance;
	// 关卡属性
	public Hashtable levelData;

	//文件资源
	public String[] imageNames;
	public String[] levelLines;
	

	public LevelLoader( int level ) {
		// Set before init so that entities built during spawnEntities, and sprites afterwards, can
		// use the loader through the static field.
		LevelLoader.instance = this;
		this.levelId = level;
		
		init();
		
	}

	
	private void init() {
		// 初始化
		entityCount = new int[ 6 ];
		// addEntity fills slots in order from index 0, so each group holds at most 50 entities
		// between compactions.
		slots = new Sprite[ 6 ][];
		for( int i=0; i<slots.length; ++i ) {
			slots[ i ] = new Sprite[ 50 ];
		}
		
		// 从文件加载图片
		images = new Hashtable();
		
		// 加载关卡属性
		loadLevel( levelId );
		// 加载图片
		loadImages();
		// 加载网格对象
		loadTiles( levelLines[ 1 ] );
		// 加载实体
		spawnEntities( levelLines[ 2 ] );
	}
	

	private void loadImages() {
		Image img = null;
		
		String[] assets = imageNames;
		
		try {
			for( int i=0; i<assets.length; ++i ) {
				// Stored under the bare name, which is the key getImage expects; an IOException
				// leaves the loop, so names after a failed one get no image.
				img = Image.createImage( "/MainGame/" + assets[ i ] + ".png" );
				images.put( assets[ i ], img );
			}
		}
		catch( IOException err ) {
			err.printStackTrace();
		}
	}
	
	// 载入关卡数据
	private void loadLevel( int levelId ) {
		String text = IoUtil.readTextResource( "/Data/" + levelId + ".level", "UTF-8" );
		// loadLevel has to run before the other init steps, because they read imageNames and
		// levelLines, which it fills.
		levelLines = GraphicsUtil.splitString( text, "\r\n" );
		
		// 图片列表
		imageNames = GraphicsUtil.splitString( levelLines[ 0 ], "|" );
		
		// 关卡属性
		levelData = new Hashtable();
		Hashtable tmp2 = null;
		String[] tmp3 = null;
		String tmp1 = null;
		int strIndex = -1 ;
		// Each line splits on "|": the first field is the entry name, each later field a pair
		// split at its first colon, so "APS:3,4" gives key APS and value "3,4". Every field after
		// the name must contain a colon. A repeated name replaces the earlier table.
		for( int i=3; i<levelLines.length; ++i ) {
			tmp3 = GraphicsUtil.splitString( levelLines[ i ], "|" );
			
			// 实体属性
			tmp2 = new Hashtable();
			for( int j=1; j<tmp3.length; ++j ) {
				tmp1 = tmp3[ j ];
				strIndex = tmp1.indexOf( ':' );
				tmp2.put( tmp1.substring(0, strIndex), tmp1.substring( strIndex + 1 ) );
			}
			tmp1 = tmp3[ 0 ];
			
			// 实体名与属性
			levelData.put( tmp1, tmp2 );
		}
	}
	
	private void loadTiles( String src ) {
		String[] tmp1 = GraphicsUtil.splitString( src, "|" );
		String[] tmp2 = null;
		Particle tmp3 = null;
		
		// Each "|" spec holds three comma-separated integers for a Particle, stored at that
		// Particle's type and subType, so those must fall within 0..5 and 0..19; a repeated pair
		// keeps the last spec.
		tiles = new Particle[ 6 ][ 20 ];
		for( int i=0; i<tmp1.length; ++i ) {
			tmp2 = GraphicsUtil.splitString( tmp1[ i ], "," );
			tmp3 = new Particle( Integer.parseInt( tmp2[0] ), Integer.parseInt( tmp2[1] ), Integer.parseInt( tmp2[2] ) );
			tiles[ tmp3.type ][ tmp3.subType ] = tmp3;
		}
	}


	private void spawnEntities( String line ) {
		// The literal text "null" on the entity line means the level spawns nothing.
		if( line.equals( "null" ) )
			return;
		
		String[] tmp1 = GraphicsUtil.splitString( line, "|" );
		String[] tmp2 = null, tmp3 = null;
		Hashtable tmp4 = null;
		int x = Integer.MIN_VALUE, y = Integer.MIN_VALUE;
		String startXText = null;
		String startYText = null;
		
		Sprite entity;
		
		for( int i=0; i<tmp1.length; ++i ) {
			tmp4 = getLevelEntry( tmp1[ i ] );

			// StartX and StartY are parallel comma lists paired by index, one BannerSprite per
			// StartX value, so StartY needs at least as many values.
			tmp2 = GraphicsUtil.splitString( startXText = TableUtil.getString( tmp4, "StartX" ), "," );
			tmp3 = GraphicsUtil.splitString( startYText = TableUtil.getString( tmp4, "StartY" ), "," );

			for( int n=0; n<tmp2.length; ++n ) {
				x = Integer.parseInt( tmp2[ n ] );
				y = Integer.parseInt( tmp3[ n ] );
			
				entity = new BannerSprite( x , getLevelEntry( tmp1[ i ] ) );
				addEntity( entity );
			}
		}
	}
	
	/**
	 * Drops entries whose state is 5 and keeps the survivors in order. For groups 1 and 2 it also
	 * decrements age on the tile at [type][subType]. The new buffer keeps the old capacity, so
	 * addEntity still has room.
	 */
	public void compact() {
		Sprite[] buf = null;
		int posArray = 0 ;
		// cnt is reset for each group in the loop header and becomes that group's new count.
		for( int i=0, cnt=0; i<slots.length; ++i, cnt=0 ) {
			// 有效长度的缓冲区
			buf = new Sprite[ slots[ i ].length ];
			// 过滤死亡对象
			for( int n=0; n<entityCount[ i ]; ++n ) {
				if( slots[ i ][ n ] == null ) {
					// 空位直接跳过
				}
				else if( slots[ i ][ n ].state == 5 ) {
					// 对应网格对象计数减一
					posArray = slots[ i ][ n ].type ;
					// Dead entities of groups 1 and 2 lower age on the tile at their
					// [type][subType], so such a tile must exist.
					if( posArray == 1 || posArray  == 2 )
						tiles[ slots[ i ][ n ].type ][ slots[ i ][ n ].subType ].age--;
					
					slots[ i ][ n ] = null ;
				}
				else buf[ cnt++ ] = slots[ i ][ n ] ;
				
			}

			// 替换为压缩过的
			slots[ i ] = null;
			// Survivors are packed from index 0 in their old order; every slot from cnt on is
			// null.
			slots[ i ] = buf;
			
			// 更新长度
			entityCount[ i ] = cnt;
		}
	}

	
	// 添加实体对象
	public final void addEntity( Sprite entity ) {
		// type must be 0..5 and the group's count below its capacity.
		slots[ entity.type ][ instance.entityCount[ entity.type ] ] = entity;
		++entityCount[ entity.type ];
	}
	
	
	// 提取关卡实体对象
	public final Hashtable getLevelEntry( String s ) {
		return ( Hashtable ) levelData.get( s );
	}
	
	public final Image getImage( String key ) {
		// Unknown keys give null.
		return (Image) images.get( key );
		
	}
	
}

/*
 * Mutable rectangle as top-left corner plus size, tested by Collision.intersects.
 */
package unnamed;

// 矩形
public final class Rect {
	public int x, y, width, height;
	
	public Rect( int x, int y, int width, int height ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

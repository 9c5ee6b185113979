/*
 * Reports whether two rectangles overlap; rectangles that only touch at an edge also count.
 */
package unnamed;

public final class Collision {
	// 两个矩形相交
	public static boolean intersects( Rect a, Rect b ) {
		if( ( a.y <= b.y + b.height ) && ( b.y <= a.y + a.height ) &&
				( a.x <= b.x + b.width )  && ( b.x <= a.x + a.width ) )
			return true;
		else
			return false;
	}
}

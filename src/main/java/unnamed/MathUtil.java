/*
 * Random integer helpers that share one Random; randomRange builds on random, and randomDelay
 * builds on randomRange.
 */
package unnamed;

import java.util.Random;

// 随机数工具
public final class MathUtil {
	private static final Random random = new Random();

	// min到max之间的随机数，两端都可能取到
	public static int randomRange( int min, int max ) {
		return min + random( max - min + 1 );
	}

	// 0到n-1之间的随机数
	public static int random( int n ) {
		return random.nextInt( n );
	}

	// 间隔为interval的网格的随机刷新延迟：interval的一半到一倍半
	public static int randomDelay( int interval ) {
		// Example: interval 60 gives 30 to 90 inclusive, and an odd 7 gives 3 to 10.
		return randomRange( interval >> 1, interval + ( interval >> 1 ) );
	}
}

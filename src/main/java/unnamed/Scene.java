/*
 * Base for every screen, keeping a status value, a tick counter and the active and finished flags.
 * LevelSelectScreen and SplashScreen clear active at the end of load and skip drawing until then,
 * and scenes set finished before calling MainCanvas.changeScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 游戏场景
public abstract class Scene {
	// 储存当前场景状态
	public int status;
	// 逻辑驱动时钟
	public int tick;
	// 场景标志，初始为true，加载完成后置为false
	public boolean active;
	// 场景是否结束
	public boolean finished;
	

	public Scene() {
		status = 0;
		tick = 0;
		active = true;
		finished = false;
	}

	// 加载场景运行所需资源
	public abstract void load();
	// 卸载场景所需资源
	public abstract void unload();

	// 事件处理
	public abstract void handleInput( int keyCode );
	// 更新逻辑
	public abstract void update();
	// 执行绘图
	public abstract void paint( Graphics g );
	
	// 停止/恢复场景回调
	public void hideNotify() {
	}
	public void showNotify() {
	}

	// 设置场景状态
	public void setStatus( int status ) {
		this.status = status;
	}
}

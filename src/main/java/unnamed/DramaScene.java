/*
 * Plays a short story sequence before a stage. load picks the pages for stage number 0, 9, 18, 27
 * or 36. update slides them left 3 pixels per tick, and paint draws each page in a slot one
 * image-width apart. When every page has passed, or key -6 is pressed, the scene moves on to the
 * level description screen, or to the main menu after drama 36; any other stage number skips
 * straight on during load. Map pages are built once in load by stamping a stage cursor onto a copy
 * of the map image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DramaScene extends Scene
{
  private Image image0;
  private Image image_1;
  private Image image_2;
  private Image image4;
  private Image cursorImage;
  private Image mapImage;
  private Image buttonGo;
  /**
   * Pixels scrolled so far; every page's x position subtracts it.
   */
  private int offsetX = 0;
  private int currentDrama;
  /**
   * Number of image-width slots the pages fill; update uses it to decide when the last page has
   * left the screen.
   */
  private int drama_page_total = 0;

  public DramaScene(int count) {
    this.currentDrama = count;
  }

  public final void load()
  {
    try
    {
      switch (this.currentDrama) {
      case 0:
        this.drama_page_total = 5;

        this.image0 = Image.createImage(
          "/Drama/Drama00.png");

        this.image_1 = Image.createImage(
          "/Drama/Drama01.png");

        this.mapImage = Image.createImage(
          "/Drama/DramaMap.png");

        this.cursorImage = Image.createImage(
          "/Drama/Select0.png");

        // cursorImage must already be loaded here, because createOverlayMap stamps the cursor from
        // that field.
        this.mapImage =
          createOverlayMap(this.mapImage, 100,
          100);

        this.image_2 = Image.createImage(
          "/Drama/Drama02.png");

        this.image4 = Image.createImage(
          "/Drama/Drama03.png");

        break;
      case 9:
        this.drama_page_total = 4;

        this.image0 = Image.createImage(
          "/Drama/Drama10.png");

        this.mapImage = Image.createImage(
          "/Drama/DramaMap.png");

        this.cursorImage = Image.createImage(
          "/Drama/Select1.png");

        this.mapImage =
          createOverlayMap(this.mapImage, 50,
          90);

        this.image_1 = Image.createImage(
          "/Drama/Drama11.png");

        this.image_2 = Image.createImage(
          "/Drama/Drama12.png");

        break;
      case 18:
        this.drama_page_total = 4;

        this.image0 = Image.createImage(
          "/Drama/Drama20.png");

        this.mapImage = Image.createImage(
          "/Drama/DramaMap.png");

        this.cursorImage = Image.createImage(
          "/Drama/Select2.png");

        this.mapImage =
          createOverlayMap(this.mapImage, 50,
          156);

        this.image_1 = Image.createImage(
          "/Drama/Drama21.png");

        this.image_2 = Image.createImage(
          "/Drama/Drama22.png");

        break;
      case 27:
        this.drama_page_total = 3;

        this.image0 = Image.createImage(
          "/Drama/Drama30.png");

        this.image_1 = Image.createImage(
          "/Drama/Drama31.png");

        this.mapImage = Image.createImage(
          "/Drama/DramaMap.png");

        this.cursorImage = Image.createImage(
          "/Drama/Select3.png");

        this.mapImage =
          createOverlayMap(this.mapImage, 80,
          170);

        break;
      case 36:
        this.drama_page_total = 1;

        this.image0 = Image.createImage(
          "/Drama/DramaEnd.png");

        break;
      default:
        // stages without a drama go straight to the level description
        this.finished = true;

        MainCanvas.changeScene(new LevelDescriptionScreen(
          this.currentDrama));

        break;
      }

      this.buttonGo = Image.createImage(
        "/Public/ButtonGo.png");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    // Cleared so that MainCanvas.changeScene, which loads only scenes whose active flag is set,
    // never loads this scene twice.
    this.active = false;
  }

  /**
   * Drops every image reference so the finished scene's bitmaps can be reclaimed; changeScene
   * calls this just before System.gc().
   */
  public final void unload()
  {
    this.buttonGo = null;
    this.image0 = null;
    this.image_1 = null;
    this.image_2 = null;
    this.image4 = null;

    this.cursorImage = null;
    this.mapImage = null;
  }

  public final void handleInput(int key)
  {
    switch (key)
    {
    // Key -6 skips the rest of the drama and goes where update would go at the end.
    case -6:
      this.finished = true;

      if (this.currentDrama == 36) {
        MainCanvas.changeScene(new MainMenu());
      }
      else {
        MainCanvas.changeScene(new LevelDescriptionScreen(
          this.currentDrama));
      }

      break;
    }
  }

  public final void update()
  {
    tick += 1;

    // Each tick moves every page 3 pixels left, and the exit test below divides by the same 3. For
    // example, pages 240 wide with a total of 5 give (240*5 + 240) / 3 = 480 ticks, about when the
    // fifth page's right edge has moved from 1440 to 0.
    this.offsetX += 3;

    // leave once every page has scrolled across the screen
    if (tick >= (this.image0
      .getWidth() * this.drama_page_total + 240) / 3)
    {
      this.finished = true;

      if (this.currentDrama == 36) {
        MainCanvas.changeScene(new MainMenu());
      }
      else {
        MainCanvas.changeScene(new LevelDescriptionScreen(
          this.currentDrama));
      }
    }
  }

  /**
   * Anchor 10 is VCENTER|RIGHT, so a page in slot k has its right edge at 240 + k*width - offsetX
   * and is centred at y 160; at offsetX 0, slot 1 sits just past the right edge of the screen.
   * Every slot uses image0's width.
   */
  public final void paint(Graphics g) {
    switch (this.currentDrama)
    {
    case 0:
      g.drawImage(this.image0,
        240 + this.image0.getWidth() - this.offsetX,
        160, 10);

      g.drawImage(this.image_1,
        240 + (this.image0.getWidth() << 1) -
        this.offsetX,
        160, 10);

      g.drawImage(this.mapImage,
        240 + this.image0.getWidth() * 3 -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_2,
        240 + (this.image0.getWidth() << 2) -
        this.offsetX,
        160, 10);

      g.drawImage(this.image4,
        240 + this.image0.getWidth() * 5 -
        this.offsetX,
        160, 10);

      break;
    // Dramas 9 and 18 put the map in slot 3, between image_1 in slot 2 and image_2 in slot 4, so
    // the draw order differs from the slot order.
    case 9:
      g.drawImage(this.image0,
        240 + this.image0.getWidth() -
        this.offsetX,
        160, 10);

      g.drawImage(this.mapImage,
        240 + this.image0.getWidth() * 3 -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_1,
        240 + (this.image0.getWidth() << 1) -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_2,
        240 + (this.image0.getWidth() << 2) -
        this.offsetX,
        160, 10);

      break;
    case 18:
      g.drawImage(this.image0,
        240 + this.image0.getWidth() -
        this.offsetX,
        160, 10);

      g.drawImage(this.mapImage,
        240 + this.image0.getWidth() * 3 -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_1,
        240 + (this.image0.getWidth() << 1) -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_2,
        240 + (this.image0.getWidth() << 2) -
        this.offsetX,
        160, 10);

      break;
    case 27:
      g.drawImage(this.image0,
        240 + this.image0.getWidth() -
        this.offsetX,
        160, 10);

      g.drawImage(this.image_1,
        240 + (this.image0.getWidth() << 1) -
        this.offsetX,
        160, 10);

      g.drawImage(this.mapImage,
        240 + this.image0.getWidth() * 3 -
        this.offsetX,
        160, 10);

      break;
    case 36:
      g.drawImage(this.image0,
        240 + this.image0.getWidth() -
        this.offsetX,
        160, 10);
    }

    // Only the left button is drawn, using the go image.
    TableUtil.drawButtons(g, this.buttonGo, null, null);
  }

  /**
   * Returns a new mutable image the size of map_image, holding the map with cursorImage drawn at
   * top-left (cursorX, cursorY).
   */
  private Image createOverlayMap(Image map_image, int cursorX, int cursorY)
  {
    Image copy = Image.createImage(map_image.getWidth(),
      map_image.getHeight());

    Graphics g2copy = copy.getGraphics();
    g2copy.drawImage(map_image, 0, 0, 20);

    g2copy.drawImage(this.cursorImage, cursorX, cursorY, 20);

    return copy;
  }
}

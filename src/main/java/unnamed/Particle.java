package unnamed;

public final class Particle
{
  public int posX;
  public int posY;
  public int depth;
  public int age;
  public int lifetime;

  /**
   * Age starts at zero, and lifetime is a random tick count between 50 and 100.
   */
  public Particle(int x, int y, int yh)
  {
    posX = x;
    posY = y;

    depth = yh;

    age = 0;

    lifetime = MathUtil.randomRange(50, 100);
  }
}

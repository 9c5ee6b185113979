/*
 * Holds a particle's type, sub-type, interval and age; age starts at 0 and lifetime comes from
 * MathUtil.randomRange(50, 100).
 */
package unnamed;

public final class Particle
{
  public int type;
  public int subType;
  public int interval;
  public int age;
  public int lifetime;

  public Particle(int type, int subType, int interval)
  {
    this.type = type;
    this.subType = subType;

    this.interval = interval;

    age = 0;

    lifetime = MathUtil.randomRange(50, 100);
  }
}

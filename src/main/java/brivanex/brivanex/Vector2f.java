package brivanex.brivanex;

/**
 * A point in view pixels.
 */
class Vector2f {
    public float x;
    public float y;

    Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

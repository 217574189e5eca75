package oms.mmc.fortunetelling.fate.year_2020.mll.view;

/**
 * One petal of the live wallpaper: x across the screen, y in whole pixels.
 */
public class Floater {
    private float x;
    private int y;

    public Floater(float x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }
}

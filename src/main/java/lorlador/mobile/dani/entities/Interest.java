package lorlador.mobile.dani.entities;

/**
 * A selectable interest tile.
 */
public class Interest {
    public String text;
    public String imageUrl;
    public boolean checked;
}

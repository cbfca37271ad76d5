package lorlador.mobile.dani.entities;

/**
 * A checkable book format row.
 */
public class BookFormat {
    public String text;
    public boolean checked;
}

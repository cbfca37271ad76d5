/*
 * Holds a single public int id field, accessed directly.
 */
package lorlador.mobile.dani.entities;

public class Comment {
    public int id;
}

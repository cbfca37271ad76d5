package lorlador.mobile.dani.entities;

import java.util.List;

/**
 * A named list of books.
 */
public class Collection {
    public String name;
    public List<Book> bookList;

    public Collection(String name, List<Book> bookList) {
        this.name = name;
        this.bookList = bookList;
    }
}

/*
 * Converts between a JSON object with "product", "info" and "pages" keys and a Book plus its list
 * of BookDetailsInfo pages. The finished flag is read from and written to "info", but it is stored
 * on the Book itself. The constructor parses immediately, and toJSONString writes the same three
 * keys so its output can be parsed again. The XML methods do nothing.
 */
package lorlador.mobile.dani.shima.model;

import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.eaf.db.Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a wrapper class including book, pages and other information about book
 */
public class AudioBookInfo extends Info {

    private Book book;
    /**
     * Field initializers run before the constructor body, so this list already exists when
     * toObject appends to it.
     */
    private List<BookDetailsInfo> pages = new ArrayList<>();

    public AudioBookInfo(String json) {
        this.toObject(json);
    }

    @Override
    protected void toObject(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            book = new Book(jo.optJSONObject("product"));
            // A missing "info" object makes this line throw. The exception is caught below,
            // leaving book set but its flag unset and pages empty.
            boolean finished = jo.optJSONObject("info").optBoolean("finished", false);
            book.setFinished(finished);
            JSONArray ja = jo.optJSONArray("pages");
            for (int i = 0; i < ja.length(); i++) {
                pages.add(new BookDetailsInfo(ja.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toObjectByXml(String xml) {

    }

    @Override
    public String toXMLString() {
        return null;
    }

    @Override
    public String toJSONString() {
        JSONObject jo = new JSONObject();
        try {
            // A null book throws here, and after the catch the method returns "{}".
            jo.put("product", book.toJsonObject());
            JSONObject info = new JSONObject();
            info.put("finished", book.isFinished());
            jo.put("info", info);

            JSONArray ja = new JSONArray();
            for (BookDetailsInfo detailsInfo : pages)
                ja.put(detailsInfo.toJSONObject());
            jo.put("pages", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }


    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public List<BookDetailsInfo> getPages() {
        return pages;
    }

    public void setPages(List<BookDetailsInfo> pages) {
        this.pages = pages;
    }
}

/*
 * Screen contract for showing night-story books and handling play and timer clicks.
 */
package lorlador.mobile.dani.shima;

import lorlador.mobile.dani.entities.Book;

import java.util.List;

public interface NightStoryView extends BaseView {

    void loadBooks(List<Book> list);

    void onClickPlayButton();
    void onClickSetTimeButton();
}

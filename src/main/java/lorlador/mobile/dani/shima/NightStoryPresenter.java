/*
 * Loads the night-story list from shared preferences, keeps just the Book object of each entry,
 * and hands them to the view between showLoading and hideLoading. Everything runs synchronously,
 * so both loading calls happen within a single getNightStoryBooks call.
 */
package lorlador.mobile.dani.shima;

import android.content.Context;

import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.shima.model.AudioBookInfo;
import lorlador.mobile.dani.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class NightStoryPresenter {

    private Context context;
    private NightStoryView view;
    private MySharedPreferences sp;

    public NightStoryPresenter(Context context, NightStoryView view) {
        this.context = context;
        this.view = view;
        this.sp = new MySharedPreferences(context);
    }

    public void getNightStoryBooks() {
        view.showLoading();
        List<Book> books = new ArrayList<>();
        List<AudioBookInfo> listBooks = sp.getAllBooksInNightStory();
        // Order is kept, so the view receives books in the same order the player would use.
        for (AudioBookInfo aBook : listBooks) {
            books.add(aBook.getBook());
        }
        view.loadBooks(books);
        view.hideLoading();
    }
}

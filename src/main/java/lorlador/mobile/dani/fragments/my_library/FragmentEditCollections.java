/*
 * Loads a list of book collections from a bundled JSON asset, shows them in a vertical
 * RecyclerView, and lets the user append new, empty collections through a dialog. The fragment
 * inflates its layout in onCreateView and keeps the root view, then does all parsing and wiring in
 * onActivityCreated. One list is shared by the adapter and the add dialog, so additions go into
 * the same list the adapter displays.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCollectionList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Collection;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEditCollections extends BaseFragment {

    /**
     * Single backing list: filled from the asset, handed to the adapter, and appended to by the
     * add dialog, which then notifies the adapter of the new position.
     */
    private ArrayList<Collection> listItems;
    private AdapterCollectionList adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_library_edit_collections, container, false);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listItems = new ArrayList<>();
        try {
            // The asset must be a JSON array of objects, each with a "title" string and a
            // "book_list" array of book objects.
            String json = Tools.loadStringFromAsset(getActivity(),"library_book_lists.json");

            JSONArray arr = new JSONArray(json);
            JSONObject obj;
            JSONArray book_list;

            for (int i = 0 ; i < arr.length() ; i++){
                obj = arr.getJSONObject(i);
                book_list = obj.getJSONArray("book_list");
                List<Book> books = new ArrayList<>();
                for (int j = 0 ; j < book_list.length() ; j++){
                    books.add(new Book(book_list.getJSONObject(j)));
                }
                listItems.add(new Collection(obj.getString("title"),books));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // rootView is non-null here because onCreateView runs before onActivityCreated in the
        // fragment lifecycle.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AdapterCollectionList(getActivity(), listItems);
        adapter.setOnCollectionClickListener(new AdapterCollectionList.onCollectionClickListener() {
            @Override
            public void onClicked(Collection collection) {

            }
        });
        adapter.setOnCollectionDeleteListener(new AdapterCollectionList.onCollectionDeleteListener() {
            @Override
            public void onDelete(Collection collection) {

            }
        });
        recyclerView.setAdapter(adapter);

        // The add button goes through MyOnClickListener with a raw resource, and only then opens
        // the dialog.
        rootView.findViewById(R.id.add_collection)
                .setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
                    showAddCollectionDialog();
                }));
    }

    private void showAddCollectionDialog(){
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_add_collection);

        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            // The text is taken as typed. An empty field still creates a collection with an empty
            // name.
            String name = ((EditText) dialog.findViewById(R.id.collection_name)).getText().toString();
            Collection collection = new Collection(name,new ArrayList<>());
            listItems.add(collection);
            // The new item is always at the end, so its index is size - 1. With three parsed
            // collections, the new one is inserted at position 3.
            adapter.notifyItemInserted(listItems.size() - 1);
            dialog.dismiss();
        });

        dialog.show();
    }
}

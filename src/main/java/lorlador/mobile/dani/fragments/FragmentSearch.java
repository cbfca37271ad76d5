/*
 * Lets the user search the book library by text or browse by age group and tag, and shows the
 * matching books in a list whose items open the player. onCreateView builds the views.
 * onActivityCreated then sets up a per-user preferences key and loads age and tag data, first from
 * the local cache and then from the server. Text searches and tag taps both go through
 * sendSearchRequest, which swaps the tag panel for the results list. loadBooks refills the shared
 * listItems that the adapter displays, and backPressed swaps the panels back.
 */
package lorlador.mobile.dani.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterTagList;
import lorlador.mobile.dani.adapter.AdapterVerticalBookList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Tag;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends BaseFragment {
    private LayoutInflater inflater;
    private LinearLayout tagsContainer;
    private RecyclerView recyclerView;
    private AdapterVerticalBookList adapter;
    /**
     * Shared with the adapter by reference, so loadBooks edits it in place and then notifies the
     * adapter instead of replacing the list.
     */
    private ArrayList<Book> listItems = new ArrayList<>();
    private View rootView;
    private MySharedPreferences sp;
    private JSONObject preferences;
    private String preferencesKey;
    /**
     * The age label currently shown as chosen; the click handlers use it to unselect the previous
     * label before they select the new one.
     */
    private TextView selectedAge;
    /**
     * ageListArray comes from the preferences object. Its entries carry a selected flag that the
     * age labels update and that searchBooks reads.
     */
    private JSONArray interestsArray, tagsArray, ageListArray;
    /**
     * The last text submitted by the button or the keyboard search action. It starts empty, so
     * searchBooks rejects it until something is entered.
     */
    private String searchText = "";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for initializeAgeAndTags, which inflates the age labels later, once preferences are
        // available.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        tagsContainer = (LinearLayout) rootView.findViewById(R.id.tags_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterVerticalBookList(getActivity(), listItems);
        adapter.setOnItemClickListener(new AdapterVerticalBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {
                ActivityPlayer.navigate(getActivity(), book.getId());
            }
        });
        recyclerView.setAdapter(adapter);

        final EditText text = (EditText) rootView.findViewById(R.id.search_text);
        final View btn = rootView.findViewById(R.id.search_btn);

        // The button and the keyboard search action both copy the current text into searchText
        // before searching, so searchBooks sees the latest input.
        btn.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText = text.getText().toString();
                searchBooks();
            }
        }));
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = text.getText().toString();
                    searchBooks();
                    // Returning true consumes the search action; any other action returns false
                    // and is left to the default handling.
                    return true;
                }
                return false;
            }
        });

        final ViewGroup filterContainer = (ViewGroup) rootView.findViewById(R.id.filter_container);
        final View filterBtn = rootView.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the filter panel between shown and removed from the layout.
                filterContainer.setVisibility(filterContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }));

        return rootView;
    }

    private void searchBooks() {
        // Queries shorter than three characters stop here with an error toast and send no request.
        // For example, "ab" is rejected and "abc" is sent.
        if (searchText.length() < 3) {
            Tools.makeToast(getActivity(), getString(R.string.enter_atleast_three_characters), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        JSONObject jsonObject;
        // Joins the ids of each age entry flagged selected with commas, in array order; selected
        // ids 3 and 5 give "3,5". An entry that fails to parse is skipped, and when there is no
        // age list the value stays empty.
        String ages = "";
        if (ageListArray != null) {
            for (int i = 0; i < ageListArray.length(); i++) {
                try {
                    jsonObject = ageListArray.getJSONObject(i);
                    if (jsonObject.optBoolean("selected", false)) {
                        ages += TextUtils.isEmpty(ages) ? jsonObject.getString("id") : "," + jsonObject.getString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        sendSearchRequest(searchText, ages);

        // Logged only for searches that passed the length check.
        FabricAnswerHelper.getInstance().logSearch(searchText);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new MySharedPreferences(getActivity());
        // Preferences are cached under a key built from the current user id, so each user id has
        // its own cached copy. Both sp and this key must be set before loadUserPreferences runs.
        preferencesKey = "preferences_" + Authentication.getInstance(getActivity()).getCurrentUserId();

        loadUserPreferences();
    }

    public void loadUserPreferences() {
        // Shows the cached copy first, if there is one, so ages and tags appear before the server
        // answers; a cache that can't be parsed is only logged.
        String result = sp.getFromPreferences(preferencesKey);
        if (!result.equals("")) {
            try {
                preferences = new JSONObject(result);
                initializeAgeAndTags();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Then asks the server. beforeDo shows the loading indicator and onReceiveResult hides it.
        // A JSON result replaces the cache and rebuilds the age and tag views on the UI thread.
        ServiceHelper.getInstance(getActivity()).getUserPreferences(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer stringBuffer) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.hideLoading();
                    }
                });
            }

            @Override
            public void onReceiveJsResult(final JSONObject jsonObject) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The Result object is saved before initializeAgeAndTags appends the
                            // all-ages entry to its age array, so the stored copy does not contain
                            // that entry.
                            preferences = jsonObject.getJSONObject("Result");

                            sp.saveToPreferences(preferencesKey, preferences.toString());
                            initializeAgeAndTags();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void beforeDo() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.showLoading(getActivity());
                    }
                });
            }

            @Override
            public void onError(JSONObject jsonObject, String s) {
                // Errors are only printed; any cached data already shown stays in place.
                System.out.println(s);
            }
        });
    }

    private void initializeAgeAndTags() {
        // There is nothing to build until either the cache or the server has supplied preferences.
        if (preferences == null) {
            return;
        }
        try {
            ageListArray = preferences.optJSONArray("age");
            // Adds an extra pre-selected all-ages choice at the end of the age array. Because it
            // is last and selected, the loop below leaves it as selectedAge even if an earlier
            // entry was also flagged selected.
            JSONObject allAges = new JSONObject();
            allAges.put("id", "");
            allAges.put("selected", true);
            allAges.put("title", getString(R.string.all_ages));
            if (ageListArray != null) {
                ageListArray.put(allAges);
            }

            tagsArray = preferences.optJSONArray("tags");

            {
                if (ageListArray != null) {
                    LinearLayout ages = (LinearLayout) rootView.findViewById(R.id.ages_list);
                    GradientDrawable drawable = new GradientDrawable();
                    int r = (int) Tools.dp2px(getResources(), 2);
                    // The eight values give an x and a y radius for each of the four corners, all
                    // equal to 2dp converted to pixels.
                    drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
                    drawable.setColor(getResources().getColor(R.color.colorPrimary));

                    ages.setBackgroundDrawable(drawable);

                    // Cleared first because this method runs again when server preferences arrive
                    // after the cached ones.
                    ages.removeAllViews();

                    final ArrayList<View> allViews = new ArrayList<>();
                    for (int i = 0; i < ageListArray.length(); i++) {
                        JSONObject ageJO = ageListArray.getJSONObject(i);

                        // Entries without the flag get selected set to false, so getBoolean below
                        // and the click handlers can read it.
                        if (!ageJO.has("selected"))
                            ageJO.put("selected", false);

                        View itemAge = inflater.inflate(R.layout.list_item_age, ages, false);

                        final TextView age = (TextView) itemAge.findViewById(R.id.text);
                        age.setBackgroundDrawable(Tools.getSimpleWhiteBtnSelector(getActivity()));
                        age.setText(ageJO.getString("title"));
                        if (ageJO.getBoolean("selected")) {
                            age.setEnabled(false);
                            age.setTextColor(getResources().getColor(R.color.white));

                            selectedAge = age;
                        }
                        age.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (selectedAge != null) {
                                        // allViews is filled in the same order as ageListArray, so
                                        // a label's index there is the index of its JSON entry.
                                        // The previous choice is flagged false and re-enabled
                                        // before the tapped label is flagged true and disabled, so
                                        // the tapped label replaces it as the chosen one.
                                        ageListArray.getJSONObject(allViews.indexOf(selectedAge)).put("selected", false);
                                        selectedAge.setEnabled(true);
                                        selectedAge.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                    ageListArray.getJSONObject(allViews.indexOf(age)).put("selected", true);
                                    age.setEnabled(false);
                                    age.setTextColor(getResources().getColor(R.color.white));

                                    selectedAge = age;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Added before any tap can occur, which keeps the index lookups in the
                        // click handler in step with the array.
                        allViews.add(age);
                        ages.addView(itemAge);
                    }
                }
            }
            if (tagsArray != null) {
                final ArrayList<Tag> items = new ArrayList<>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    // Each tag object becomes a Tag; one malformed entry ends the rest of this
                    // method through the outer catch.
                    items.add(new Tag(tagsArray.getJSONObject(i)));
                }
                RecyclerView tags = (RecyclerView) rootView.findViewById(R.id.recycler_view_tags);
                tags.setLayoutManager(new LinearLayoutManager(getActivity()));
                final AdapterTagList tagAdapter = new AdapterTagList(items);
                tagAdapter.setOnItemClickListener(new AdapterTagList.onItemClickListener() {
                    @Override
                    public void onItemClicked(Tag item, View view) {
                        // A tag tap searches with empty text and the tag's id as the second
                        // argument, bypassing the three-character check in searchBooks.
                        sendSearchRequest("", String.valueOf(item.id));
                    }
                });
                tags.setAdapter(tagAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendSearchRequest(String text, String ages) {
        // Swaps the tag panel for the results list before the request is made, so backPressed can
        // swap them back.
        recyclerView.setVisibility(View.VISIBLE);
        tagsContainer.setVisibility(View.GONE);
        ServiceHelper.getInstance(getActivity()).searchLibraryBooks(text, ages, null, null, 1, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer stringBuffer) {
                getActivity().runOnUiThread(() -> Tools.hideLoading());
            }

            @Override
            public void onReceiveJsResult(final JSONObject jsonObject) {
                // A response without a Result array leaves the current list unchanged; otherwise
                // the list is rebuilt on the UI thread.
                final JSONArray Result = jsonObject.optJSONArray("Result");
                if (Result != null) {
                    getActivity().runOnUiThread(() -> {
                        try {
                            loadBooks(Result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void beforeDo() {
                getActivity().runOnUiThread(() -> Tools.showLoading(getActivity()));
            }

            @Override
            public void onError(JSONObject jsonObject, String s) {
                System.out.println(s);
            }
        });
    }

    private void loadBooks(JSONArray resultArray) {
        // Clears first so that each search replaces the previous results. An empty array shows a
        // no-result toast and leaves the list empty; a book that fails to parse is skipped and the
        // rest are still added.
        listItems.clear();
        if (resultArray.length() == 0) {
            Tools.makeToast(getActivity(), getString(R.string.search_no_result), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        }
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                listItems.add(new Book(resultArray.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean backPressed() {
        // When the tag panel is already showing, returns false and changes nothing. Otherwise it
        // hides the results, shows the tags again and returns true.
        if (tagsContainer.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            tagsContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return true;
        }
    }
}

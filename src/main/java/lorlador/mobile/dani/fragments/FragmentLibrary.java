/*
 * Builds a library screen of book categories and their block modules, fetched from a server and
 * cached as JSON in shared preferences so a failed request can fall back on the last reply. When
 * the activity is created, the library type from the arguments picks the category cache key and
 * the layout. ShimaLibrary gets an auto-scrolling slide carousel. ShomaLibrary gets a "my story"
 * module pinned at index 0 of the block container. The first load and pull-to-refresh both run
 * refreshBooks. The first category returned is selected, and its blocks are added a few at a time,
 * with one more per scroll event. Preview mode swaps playback and navigation for sign-up prompts.
 */
package lorlador.mobile.dani.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityIntro;
import lorlador.mobile.dani.ActivityVerticalBookList;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterBookList;
import lorlador.mobile.dani.adapter.AdapterCategoryList;
import lorlador.mobile.dani.adapter.AdapterCollections;
import lorlador.mobile.dani.adapter.AdapterSlider;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Slide;
import lorlador.mobile.dani.enums.EnumAudioType;
import lorlador.mobile.dani.enums.EnumLibraryType;
import lorlador.mobile.dani.enums.EnumSliderType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.services.SoundService;
import lorlador.mobile.dani.shima.AudioRecorderActivity;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.ObservableScrollView;
import lorlador.mobile.dani.utils.views.discretescrollview.DiscreteScrollView;
import lorlador.mobile.dani.utils.views.discretescrollview.InfiniteScrollAdapter;
import lorlador.mobile.dani.utils.views.discretescrollview.transform.ScaleTransformer;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts set the preview flag and the listeners through the setters below. The preview flag and the
 * ready listener are read in onActivityCreated, so they only take effect if they are set before
 * the fragment's activity is created.
 */
public class FragmentLibrary extends BaseFragment {


    /**
     * getInstance stores the enum's string value under this key, and onActivityCreated turns it
     * back into the enum with EnumLibraryType.byValue.
     */
    private static final String KEY_LIBRARY_TYPE = "library_type";
    protected View rootView;

    @BindView(R.id.slider_layout)
    public DiscreteScrollView sliderLayout;
    @BindView(R.id.recycler_view_category)
    public RecyclerView categoryRecyclerView;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.book_blocks_container)
    public LinearLayout bookBlocksContainer;
    @BindView(R.id.scroll_view)
    public ObservableScrollView scrollView;
    @BindView(R.id.more)
    public View more;
    /**
     * Created in onActivityCreated. It holds the cached slide and category JSON and the sound-mute
     * flag read in initViews.
     */
    private MySharedPreferences sp;

    /**
     * Preferences key for the cached category array. onActivityCreated sets it per library type,
     * so the two library types keep separate caches.
     */
    private String CATEGORIES_KEY = "shima_collection";
    /**
     * Backing list handed to AdapterSlider. initializeSlides clears and refills it in place and
     * then notifies the infinite wrapper.
     */
    private List<Slide> slideItems = new ArrayList<>();
    /**
     * Category whose blocks are on screen. It becomes the first category on every category load
     * and the tapped one on a category click. loadBlocks and loadNextBlock read it without a null
     * check.
     */
    private Block selectedCategory;
    /**
     * Shared with AdapterCategoryList, so initializeCategoryList clears and refills it instead of
     * assigning a new list.
     */
    private ArrayList<Block> categories = new ArrayList<>();
    private AdapterBookList adapterMyBooks;
    private LayoutInflater inflater;
    /**
     * Index in selectedCategory.blocks of the next block loadNextBlock will add. loadBlocks resets
     * it to 0 for each category.
     */
    private int blockIndex = 0;
    private EnumLibraryType libraryType = EnumLibraryType.ShimaLibrary;
    /**
     * Only read while views are built and items are clicked, so setPreviewMode must run before
     * onActivityCreated for the header to match.
     */
    private boolean previewMode = false;
    private onSignUpListener mOnSignUpListener;
    private AdapterCategoryList adapter;
    private onReadyListener mOnReadyListener;
    /**
     * True while the slider runnable is posted. startScrollingSlider posts only when it is false,
     * and onPause clears it after removing the callbacks, so onResume starts one new chain instead
     * of adding a second.
     */
    private boolean isScrolling = false;
    /**
     * Assigned only on the ShimaLibrary path of initViews. onResume uses its null check to tell
     * whether a slider exists.
     */
    private InfiniteScrollAdapter infiniteAdapter;
    private TextView tryAgainMyBooks;
    private ContentLoadingProgressBar pbMyBooks;
    /**
     * Books of the "my story" module. getMyBookListModule assigns a new list each time it rebuilds
     * the module, and getAllMyBooks empties it before each fetch.
     */
    ArrayList<Book> listMyBooks;

    /**
     * Keeps the type in the arguments bundle, which onActivityCreated reads, rather than in a
     * field.
     */
    public static FragmentLibrary getInstance(EnumLibraryType enumLibraryType) {

        Bundle arguments = new Bundle();

        FragmentLibrary fragment = new FragmentLibrary();

        arguments.putString(KEY_LIBRARY_TYPE, enumLibraryType.getValue());

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept because every block module is inflated later, long after onCreateView has returned.
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_library, container, false);

        // The @BindView fields are null until this runs, and initViews uses them, which is why
        // views are set up in onActivityCreated.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new MySharedPreferences(getActivity());

        Bundle arguments = getArguments();

        if (arguments != null) {
            // With no arguments bundle, libraryType and CATEGORIES_KEY keep their ShimaLibrary
            // defaults.
            libraryType = EnumLibraryType.byValue(arguments.getString(KEY_LIBRARY_TYPE));
            switch (libraryType) {

                case ShimaLibrary:
                    CATEGORIES_KEY = "shima_collection";
                    break;
                case ShomaLibrary:
                    CATEGORIES_KEY = "shoma_collection";
                    break;
                default:
                    break;
            }
        }

        // Fires before initViews, so the listener runs before any view is wired or any request is
        // sent.
        if(mOnReadyListener != null)
            mOnReadyListener.onReady();

        initViews();
    }

    private void initViews() {

        // Preview mode shows the header with a sound toggle and a sign-up button. Otherwise the
        // header is removed from layout.
        if (previewMode) {

            rootView.findViewById(R.id.header).setVisibility(View.VISIBLE);

            final ImageView view = (ImageView) rootView.findViewById(R.id.sound);

            if (sp.isSoundMute()) {
                view.setImageResource(R.drawable.ic_sound_off);
            }

            // toggleAppMusic reports whether music is now on, and the icon follows it. With any
            // other host activity the tap changes nothing.
            view.setOnClickListener(new MyOnClickListener(getActivity(), v -> {
                if (getActivity() instanceof ActivityIntro) {

                    if (((ActivityIntro) getActivity()).toggleAppMusic()) {
                        view.setImageResource(R.drawable.ic_sound_on);
                    } else {
                        view.setImageResource(R.drawable.ic_sound_off);
                    }
                }
            }));

            rootView.findViewById(R.id.sign_up_free).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {

                if (mOnSignUpListener != null)
                    mOnSignUpListener.onSignUp();
            }));

        } else {

            rootView.findViewById(R.id.header).setVisibility(View.GONE);
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // initViews also calls this same listener directly at its end, so the first load and
        // pull-to-refresh share one path through refreshBooks.
        SwipeRefreshLayout.OnRefreshListener listener = () -> refreshBooks();
        mSwipeRefreshLayout.setOnRefreshListener(listener);

        scrollView.setBottomDistanceForTrigger(0);

        // The horizontal list is laid out reversed. The more button scrolls it by 150 dp converted
        // to pixels, with a negative x distance.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        adapter = new AdapterCategoryList(getActivity(), categories);
        // Tapping a category selects it and rebuilds the block modules for it through loadBlocks.
        adapter.setOnItemClickListener(block -> {
            selectedCategory = block;
            loadBlocks();
        });
        categoryRecyclerView.setAdapter(adapter);
        more.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
            categoryRecyclerView.smoothScrollBy(-(int) Tools.dp2px(getResources(), 150), 0);
        }));

        // Only ShimaLibrary has the slider. ShomaLibrary hides it and builds the "my story" module
        // instead, so that module sits at index 0 before loadBlocks, which keeps child 0 for this
        // type.
        if (libraryType == EnumLibraryType.ShimaLibrary) {

            sliderLayout.setVisibility(View.VISIBLE);
            AdapterSlider sliderAdapter = new AdapterSlider(getActivity(), slideItems, EnumSliderType.SLIDER_2);
            sliderAdapter.setOnItemClickListener((slide, view) -> {

                // Slides with an empty tag id do nothing when tapped.
                if (!Tools.isEmpty(slide.tagId)) {
                    ActivityVerticalBookList.navigate(getActivity(), slide.title, null, slide.tagId);
                }
            });

            // The wrapper makes the slider appear endless. Its adapter positions differ from real
            // slide positions, which startScrollingSlider converts between.
            infiniteAdapter = InfiniteScrollAdapter.wrap(sliderAdapter);
            sliderLayout.setAdapter(infiniteAdapter);
            sliderLayout.setItemTransitionTimeMillis(500);
            sliderLayout.setItemTransformer(new ScaleTransformer.Builder()
                    .setMaxScale(1.0f)
                    .setMinScale(0.85f)
                    .build());
            // Passing true lets a cached slide list show at once before the server copy arrives.
            loadSliderData(true);

        } else {

            sliderLayout.setVisibility(View.GONE);
            getMyBookListModule();
        }

        listener.onRefresh();
    }

    /**
     * With serverRequest true and a non-empty cache, it shows the cached slides and then calls
     * itself with false. With false, or when the cache is empty, it requests slides from the
     * server. For example, a first launch with cache "" sends only the request, while later
     * launches show the cache and then replace it with the reply. An error reply leaves whatever
     * is already shown.
     */
    private void loadSliderData(boolean serverRequest) {
        String savedValue = sp.getFromPreferences("ketabkhan_slides");
        if (savedValue.equals("") || !serverRequest) {
            safeCall(new Command() {
                @Override
                public void onExecute() {
                    ServiceHelper.getInstance(getActivity()).getSlides(new ServiceHelper.IReceiverResult() {
                        @Override
                        public void beforeDo() {
                        }

                        @Override
                        public void onReceiveJsResult(JSONObject jsResult) {
                            try {
                                // A reply without Result is ignored. The array saved here is what
                                // the next launch shows from cache.
                                if (jsResult.has("Result")) {
                                    JSONArray jsonArray = jsResult.getJSONArray("Result");
                                    sp.saveToPreferences("ketabkhan_slides", jsonArray.toString());
                                    initializeSlides(jsonArray);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(JSONObject jsResult, String msg) {

                        }
                    });
                }
            }, true);
        } else {
            // show cached slides first, then refresh them from the server
            try {
                JSONArray jsonArray = new JSONArray(savedValue);
                initializeSlides(jsonArray);
                loadSliderData(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread because it is called from the server callback. Each slide is parsed in
     * its own try, so a bad entry is skipped and the rest are kept.
     */
    private void initializeSlides(JSONArray jsonArray) {

        getActivity().runOnUiThread(() -> {
            slideItems.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    slideItems.add(new Slide(jsonArray.optJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            infiniteAdapter.notifyDataSetChanged();
            // The auto-scroll starts once slides exist. Calling this again for the cache and then
            // the server copy does nothing while the slider is already scrolling.
            startScrollingSlider();
        });
    }

    /**
     * Every 4000 ms it advances one real position and wraps after the last slide. For example,
     * with 5 slides and real position 4, next is 5, which is at least 5, so it becomes 0. The
     * wrapper then maps real position 0 to its closest adapter position for
     * smoothScrollToPosition. The runnable reposts itself even while the slide list is empty, so
     * the timer keeps running until onPause removes it.
     */
    private void startScrollingSlider() {

        if (!isScrolling) {
            isScrolling = true;
            runnable = () -> {
                if (slideItems.size() > 0) {
                    int nextPosition = infiniteAdapter.getRealCurrentPosition() + 1;
                    if (nextPosition >= infiniteAdapter.getRealItemCount())
                        nextPosition = 0;
                    int closestPosition = infiniteAdapter.getClosestPosition(nextPosition);
                    sliderLayout.smoothScrollToPosition(closestPosition);
                }
                handler.postDelayed(runnable, 4000);
            };
            handler.postDelayed(runnable, 4000);
        }
    }

    /**
     * Removes the slider's pending runnable before the fragment pauses and resets the flag so
     * onResume can start it again.
     */
    @Override
    public void onPause() {

        if (isScrolling) {
            isScrolling = false;
            handler.removeCallbacks(runnable);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only ShimaLibrary sets infiniteAdapter, so the other type never starts the timer.
        if (infiniteAdapter != null)
            startScrollingSlider();
    }

    /**
     * Builds the "my story" module with a fresh book list and adapter and puts it at container
     * index 0, replacing any earlier one there. It does not fetch books itself: refreshBooks and
     * onActivityResult call getAllMyBooks after it.
     */
    private void getMyBookListModule() {

        View view = inflater.inflate(R.layout.list_item_module_2, bookBlocksContainer, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.my_story);

        View view2 = view.findViewById(R.id.more_btn);
        view2.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> ActivityVerticalBookList.navigateMyBooks(getActivity(), "")));

        listMyBooks = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        adapterMyBooks = new AdapterBookList(getActivity(), listMyBooks, false, true);
        // Request code 1000 is matched in onActivityResult, which rebuilds this module and loads
        // its books after recording.
        adapterMyBooks.setOnAddClickListener(() -> AudioRecorderActivity.navigate(getActivity(), 1000));

        adapterMyBooks.setOnItemClickListener(new AdapterBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {

                // Clicks with no activity, no book or a book id of 0 open nothing.
                if (getActivity() != null && book != null && book.getId() != 0) {

                    ActivityPlayer.navigate(getActivity(), book.getId());
                }
            }

            @Override
            public void onItemLongClicked(Book book, View views) {

            }
        });

        recyclerView.setAdapter(adapterMyBooks);

        pbMyBooks = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        tryAgainMyBooks = (TextView) view.findViewById(R.id.try_again);
        // The retry button gets the rounded bordered background before it is shown.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_radius_bordered_white_15);
        tryAgainMyBooks.setBackgroundDrawable(drawable);

        // Retry hides itself and refetches into listMyBooks. getAllMyBooks shows it again if the
        // fetch fails.
        tryAgainMyBooks.setOnClickListener(v -> {
            tryAgainMyBooks.setVisibility(View.GONE);
            getAllMyBooks();

        });

        // Match-parent width with 7 dp side margins, the same as the block modules added after it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utils.dpToPX(getActivity(), 7);
        layoutParams.rightMargin = Utils.dpToPX(getActivity(), 7);
        view.setLayoutParams(layoutParams);

        // Index 0 holds the previous "my story" module, which the new one replaces there.
        if (bookBlocksContainer.getChildCount() > 0)
            bookBlocksContainer.removeViewAt(0);
        bookBlocksContainer.addView(view, 0);
    }

    /**
     * Empties listMyBooks, then requests the user's books with the arguments 1 and 10. The reply
     * is parsed on the UI thread and appended. The progress bar shows in beforeDo and hides in
     * onReceiveResult, and the retry button appears on an error reply or a parse failure. It uses
     * pbMyBooks and tryAgainMyBooks, so getMyBookListModule must have run first.
     */
    private void getAllMyBooks() {

        safeCall(new Command() {
            @Override
            public void onExecute() {

                // The list is emptied before the request, but the adapter is only notified once a
                // reply has been parsed.
                listMyBooks.clear();

                ServiceHelper.getInstance(getActivity()).getAllMyBooks(1, 10, new ServiceHelper.IReceiverResult() {

                    @Override
                    public void beforeDo() {
                        pbMyBooks.show();
                    }

                    @Override
                    public void onReceiveJsResult(final JSONObject jsObject) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                // A reply without Result throws here and ends up showing the retry
                                // button, the same as an error reply.
                                final JSONArray result = jsObject.getJSONArray("Result");
                                for (int i = 0; i < result.length(); i++) {
                                    listMyBooks.add(new Book(result.getJSONObject(i)));
                                }
                                adapterMyBooks.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                tryAgainMyBooks.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onError(JSONObject jsObject, String error) {
                        tryAgainMyBooks.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceiveResult(final StringBuffer result) {
                        pbMyBooks.hide();
                    }
                });
            }
        }, true);
    }

    /**
     * Categories are always refetched. The user's books are fetched only for ShomaLibrary, the
     * only type that builds their module.
     */
    private void refreshBooks() {
        getCategoriesFromServer();

        if (libraryType == EnumLibraryType.ShomaLibrary)
            getAllMyBooks();
    }

    /**
     * Requests the category list under the library's default block id and shows a loading
     * indicator until a result or error arrives. A good reply is cached under CATEGORIES_KEY and
     * shown. An error shows the cached copy instead, if there is one.
     */
    private void getCategoriesFromServer() {

        safeCall(new Command() {
            @Override
            public void onExecute() {

                // Starts from the ShomaLibrary id and switches to the ShimaLibrary id for that
                // type.
                int blockId = Global.shoma_default_block_id;
                if (libraryType == EnumLibraryType.ShimaLibrary)
                    blockId = Global.shima_default_block_id;

                ServiceHelper.getInstance(getActivity()).getLibraryBookCategories(blockId, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        Tools.showLoading(getActivity());
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsResult) {

                        Tools.hideLoading(getActivity());

                        getActivity().runOnUiThread(() -> {
                            JSONArray jsonArray = jsResult.optJSONArray("Result");
                            // A reply without Result neither updates the cache nor changes the
                            // list on screen.
                            if (jsonArray == null)
                                return;
                            sp.saveToPreferences(CATEGORIES_KEY, jsonArray.toString());
                            initializeCategoryList(jsonArray);
                        });

                    }

                    @Override
                    public void onError(JSONObject jsResult, String msg) {

                        System.out.println(msg);

                        // An empty cache leaves the current category list and modules as they are.
                        String savedJsArray = sp.getFromPreferences(CATEGORIES_KEY);
                        if (!savedJsArray.equals("")) {
                            try {
                                initializeCategoryList(new JSONArray(savedJsArray));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        // Ends the pull-to-refresh spinner, but only while the layout is shown.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isShown()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        Tools.hideLoading(getActivity());
                    }
                });
            }
        }, true);
    }

    /**
     * Replaces the categories, marks the first one as selected and checked, and builds its blocks.
     * An empty array empties the category strip but leaves the block container untouched. An
     * exception while parsing a Block stops the loop, leaving the categories parsed up to that
     * point in the list, and skips the selection.
     */
    private void initializeCategoryList(JSONArray jsonArray) {

        try {
            if (categories != null && categories.size() > 0) {
                categories.clear();
            }

            // Notifying right after the clear lets the adapter see the empty list before it is
            // refilled.
            adapter.notifyDataSetChanged();

            for (int i = 0; i < jsonArray.length(); i++) {
                categories.add(new Block(jsonArray.optJSONObject(i)));
            }

            if (categories.size() > 0) {
                // Each load selects the first category again, even after a refresh while another
                // one was selected.
                selectedCategory = categories.get(0);
                selectedCategory.checked = true;
                loadBlocks();
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the previous category's modules: all of them for ShimaLibrary, all but child 0 ("my
     * story") for ShomaLibrary. If the selected category's blocks are not loaded yet, it fetches
     * them and calls itself again. getBlockBlocksList always assigns a list, so the second pass
     * takes the loading branch. It then adds 3 blocks, 4 on large screens and 5 on xlarge. For
     * example, an xlarge screen with 8 blocks shows indices 0 to 4 at once, and the rest arrive as
     * the user scrolls.
     */
    private void loadBlocks() {
        if (libraryType == EnumLibraryType.ShimaLibrary) {
            bookBlocksContainer.removeAllViews();
        } else {
            if (bookBlocksContainer.getChildCount() > 1) {
                while (bookBlocksContainer.getChildCount() > 1) {
                    bookBlocksContainer.removeViewAt(1);
                }
            }
        }

        if (selectedCategory.blocks != null) {
            blockIndex = 0;
            loadNextBlock();
            loadNextBlock();
            loadNextBlock();

            // larger screens get extra blocks up front
            int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                loadNextBlock();

            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                loadNextBlock();
                loadNextBlock();
            }

            // Each scroll callback adds one more block until blockIndex reaches the end of the
            // list. Setting the listener again for a new category replaces the old one.
            scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> loadNextBlock());

        } else {
            getBlockBlocksList(selectedCategory, asyncResult -> loadBlocks());
        }
    }

    /**
     * Adds the block at blockIndex and advances the index. Blocks with hasBlocks become collection
     * modules, added once their sub-blocks arrive. Other blocks become book-list modules, appended
     * immediately.
     */
    private void loadNextBlock() {

        try{

            if (blockIndex < selectedCategory.blocks.size()) {

                final Block block = selectedCategory.blocks.get(blockIndex++);
                if (block.hasBlocks) {
                    // For example, in ShomaLibrary a block at list index 2 targets child 3. If
                    // only 2 children exist when the reply arrives, Math.min inserts it at 2, the
                    // end.
                    final int indexToAdd = selectedCategory.blocks.indexOf(block) + (libraryType == EnumLibraryType.ShimaLibrary ? 0 : 1);
                    // Book-list modules are appended right away, but a collections module is added
                    // only after its server reply. It is therefore inserted at the block's index
                    // in the category's block list, after any "my story" module, rather than appended.
                    getBlockBlocksList(block, integer -> bookBlocksContainer.addView(getBlockCollectionsModule(block), Math.min(indexToAdd, bookBlocksContainer.getChildCount())));
                } else {
                    bookBlocksContainer.addView(getBlockBookListModule(block));
                    // Asks the swipe layout to lay out again after the container grows.
                    mSwipeRefreshLayout.requestLayout();
                }
            }
        }catch (NullPointerException nullPointerException){

        }
    }

    /**
     * Fetches a block's sub-blocks with the same request used for categories, passing the block's
     * id. It replaces block.blocks and then calls taskCompleted with 0. Only the reply callback is
     * overridden here, so on an error taskCompleted is not called and block.blocks is not
     * replaced.
     */
    private void getBlockBlocksList(final Block block, final OnTaskCompleted taskCompleted) {

        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(getActivity()).getLibraryBookCategories(block.id, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject jsResult) {

                        JSONArray jsonArray = jsResult.optJSONArray("Result");

                        // A reply without the array ("Result": null) leaves the block with no sub-blocks.
                        block.blocks = new ArrayList<>();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                            block.blocks.add(new Block(jsonArray.optJSONObject(i)));
                        }

                        if (taskCompleted != null) {
                            taskCompleted.onTaskCompleted(0);
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Builds a row of collections from block.blocks, which must already be loaded. It has no
     * progress bar or more button because no further request is made. Tapping a collection opens
     * its book list, or the sign-up dialog in preview mode.
     */
    private View getBlockCollectionsModule(final Block block) {

        View view = inflater.inflate(R.layout.list_item_module_2, bookBlocksContainer, false);

        View pb = view.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);

        View more = view.findViewById(R.id.more_btn);
        more.setVisibility(View.GONE);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(block.text);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        // The adapter gets block.blocks itself, the list getBlockBlocksList has just filled.
        AdapterCollections adapterCollections = new AdapterCollections(getActivity(), block.blocks);
        adapterCollections.setOnItemClickListener((collection, itemView) -> {

            if (previewMode) {
                showSignUpDialog();
            } else {
                ActivityVerticalBookList.navigate(getActivity(), collection.text, collection.id);
            }
        });

        recyclerView.setAdapter(adapterCollections);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utils.dpToPX(getActivity(), 7);
        layoutParams.rightMargin = Utils.dpToPX(getActivity(), 7);
        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * Builds a titled row with its own book list and adapter. The more button opens the block's
     * full list. The row loads its first books by performing a click on its own retry button, so
     * the first load and every retry share one request path.
     */
    private View getBlockBookListModule(final Block block) {

        View view = inflater.inflate(R.layout.list_item_module_2, bookBlocksContainer, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(block.text);

        View view2 = view.findViewById(R.id.more_btn);
        view2.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> ActivityVerticalBookList.navigate(getActivity(), block.text, block.id)));

        final ArrayList<Book> list = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        final AdapterBookList adapterBookList = new AdapterBookList(getActivity(), list);
        adapterBookList.setOnItemClickListener(new AdapterBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {

                // In preview mode a tap shows the demo dialog. Its command forwards to the sign-up
                // listener, if one is set.
                if (previewMode) {
                    Tools.showDemoAudioDialog(getActivity(), book, new Command() {
                        @Override
                        public void onExecute() {
                            if (mOnSignUpListener != null)
                                mOnSignUpListener.onSignUp();
                        }
                    }, EnumAudioType.book);

                } else {
                    if (getActivity() != null && book != null && book.getId() != 0) {

                        ActivityPlayer.navigate(getActivity(), book.getId(), book.isFreeBook());

                        // After the player is opened, a running SoundService is stopped and
                        // SoundService.isServicePaused is set.
                        if (SoundService.isSoundServiceRunning(getActivity())) {
                            getActivity().stopService(new Intent(getActivity(), SoundService.class));
                            SoundService.isServicePaused = true;
                        }
                    }
                }

            }

            @Override
            public void onItemLongClicked(Book book, View views) {
                // A long click shows the demo dialog whether or not preview mode is on.
                Tools.showDemoAudioDialog(getActivity(), book);
            }
        });

        recyclerView.setAdapter(adapterBookList);

        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        final TextView tryAgain = (TextView) view.findViewById(R.id.try_again);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_radius_bordered_white_15);
        tryAgain.setBackgroundDrawable(drawable);

        tryAgain.setOnClickListener(v -> {
            tryAgain.setVisibility(View.GONE);
            safeCall(new Command() {
                @Override
                public void onExecute() {
                    // The block id is sent as a string. Parsed books are appended to this row's
                    // list on the UI thread.
                    ServiceHelper.getInstance(getActivity()).getBlockBooks(String.valueOf(block.id), 1, 10, new ServiceHelper.IReceiverResult() {

                        @Override
                        public void beforeDo() {
                            progressBar.show();
                        }

                        @Override
                        public void onReceiveJsResult(final JSONObject jsObject) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    final JSONArray result = jsObject.getJSONArray("Result");
                                    for (int i = 0; i < result.length(); i++) {
                                        list.add(new Book(result.getJSONObject(i)));
                                    }
                                    adapterBookList.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A reply without Result, or an unparsable book, brings the
                                    // retry button back, the same as an error reply.
                                    tryAgain.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onError(JSONObject jsObject, String error) {
                            tryAgain.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onReceiveResult(final StringBuffer result) {
                            progressBar.hide();
                        }
                    });
                }
            }, true);
        });
        // trigger the first load of this block's books
        tryAgain.performClick();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Utils.dpToPX(getActivity(), 7);
        layoutParams.rightMargin = Utils.dpToPX(getActivity(), 7);
        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * The window background is transparent so the dialog layout draws its own shape, and a touch
     * outside closes it.
     */
    private void showSignUpDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_get_free_plan);
        dialog.setCanceledOnTouchOutside(true);

        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.close_btn);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_circle);
        // The close button's circle is tinted pink, and the sign-up button is tinted with the app
        // theme's primary color.
        drawable.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        closeIcon.setBackgroundDrawable(drawable);
        closeIcon.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
            dialog.dismiss();
        }));

        Drawable btn_bg_drawable = getResources().getDrawable(R.drawable.bg_radius_green_extra);
        btn_bg_drawable.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
        dialog.findViewById(R.id.sign_up_free).setBackgroundDrawable(btn_bg_drawable);

        // The dialog stays open if no sign-up listener is registered.
        dialog.findViewById(R.id.sign_up_free).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {

            if (mOnSignUpListener != null) {
                dialog.dismiss();
                mOnSignUpListener.onSignUp();
            }
        }));

        dialog.show();

    }

    /**
     * onActivityCreated calls this listener once, so it only fires if it is set before then.
     */
    public void setOnReadyListener(onReadyListener onReadyListener) {
        this.mOnReadyListener = onReadyListener;
    }

    /**
     * Implemented by the host to handle sign-up requests from the header button, the sign-up
     * dialog and the demo audio dialog.
     */
    public interface onSignUpListener {
        void onSignUp();
    }

    /**
     * initViews and the click handlers read this flag, so it must be set before the activity is
     * created for the header to follow it.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setOnSignUpListener(onSignUpListener onSignUpListener) {

        this.mOnSignUpListener = onSignUpListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK, and 1000 is the code passed to
        // AudioRecorderActivity above; MainActivity2 hands the result on. The rebuilt module then
        // loads the books again, the new story among them.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            try {
                // Rebuilding replaces the module at index 0 with a new list and adapter, which
                // getAllMyBooks then fills.
                getMyBookListModule();
                getAllMyBooks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

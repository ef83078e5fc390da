/*
 * Lets the user type a place name, searches for matches while they type, and returns the chosen
 * place to the caller. Each text change in the search field is pushed by hand into an Observable,
 * through the subscriber captured when that Observable is subscribed. The pipeline waits for
 * typing to pause, trims the text, and queries the places server for strings longer than two
 * characters. Each result list is shown in the RecyclerView on the main thread. Tapping a row
 * hands the Place back through setResult and closes the screen.
 */
package com.velvotia.partytap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.adapter.PlaceSearchAdapter;
import com.velvotia.partytap.dataManager.placesserver.PlacesServer;
import com.velvotia.partytap.dataManager.placesserver.PlacesServerInterface;
import com.velvotia.partytap.model.placesearch.Place;
import com.velvotia.partytap.model.placesearch.PlaceSearchResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlaceSearchActivity extends AppCompatActivity implements PlaceSearchAdapter.OnPlaceClickListener {

    public static final int PLACE_SEARCH_REQUEST_CODE = 10;

    private RecyclerView recyclerView;
    private SearchView searchView;

    private PlacesServerInterface placesServer;
    /**
     * Set by the OnSubscribe callback when the pipeline below subscribes, and used by the text
     * watcher to feed each edit into that pipeline. It is null until the subscribe call at the end
     * of onCreate runs.
     */
    private Subscriber<? super String> subscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Place Search");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());

        searchView = (SearchView) findViewById(R.id.place_search_view);
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();

        recyclerView = (RecyclerView) findViewById(R.id.place_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        placesServer =  PlacesServer.getPlacesServer();

        // create only stores the subscriber and never emits on its own, so values come only from
        // afterTextChanged.
        Observable<String> query = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                PlaceSearchActivity.this.subscriber = subscriber;
            }
        });

        // The SearchView's inner text field is watched directly, so every keystroke produces a
        // value, not just a submitted query.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                subscriber.onNext(s.toString());
            }
        });

        // debounce passes a string on only after 200 ms with no newer text, so typing "pizza"
        // quickly yields one query rather than five.
        query.debounce(200, TimeUnit.MILLISECONDS)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return s.trim();
                    }
                })
                .switchMap(new Func1<String, Observable<PlaceSearchResult>>() {
                    @Override
                    public Observable<PlaceSearchResult> call(String s) {
                        // Worked example: " ab " trims to "ab", length 2, so no request is made,
                        // while "abc" has length 3 and is sent. A failed request resumes as an
                        // empty Observable, which ends that one search without ending the outer
                        // stream, so later typing still searches.
                        if(s.length() > 2)
                            return placesServer.submitPlaceQuery(s).onErrorResumeNext(Observable.empty());
                        else
                            return Observable.create(new Observable.OnSubscribe<PlaceSearchResult>() {
                                @Override
                                public void call(Subscriber<? super PlaceSearchResult> subscriber) {}
                            });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlaceSearchResult>() {
                    @Override
                    public void call(PlaceSearchResult result) {
                        // A fresh adapter replaces the old one for each result set, with this
                        // activity as the click listener.
                        recyclerView.setAdapter(new PlaceSearchAdapter(result, PlaceSearchActivity.this));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });


    }

    @Override
    public void onPlaceClick(Place place) {
        Intent intent = new Intent();
        intent.putExtra("place", place);
        // The attribute_id the caller passed in is sent back unchanged alongside the place, or -1
        // if none was given.
        intent.putExtra("attribute_id", getIntent().getIntExtra("attribute_id", -1));
        setResult(RESULT_OK, intent);
        finish();
    }
}

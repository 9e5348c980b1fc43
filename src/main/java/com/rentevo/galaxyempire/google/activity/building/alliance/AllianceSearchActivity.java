/*
 * Screen that lists alliances and searches them by the text typed in a field. On creation it
 * requests the initial list and covers the list with a large loading overlay; onArray3 or onIndex8
 * then delivers that list or its error code. A search starts from the button or the keyboard's
 * search action. It disables the field and shows a small loader in place of the button, and
 * onArray or onIndex ends it. Successful responses from either request refill the same results
 * list that the adapter shows, and searchInProgress settles which one wins when both requests
 * overlap.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener3;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener2;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.AllianceListAdapter;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AllianceSearchActivity extends GEActivity implements TextView.OnEditorActionListener, IntJsonArrayListener3, JsonArrayIntListener2 {

	private EditText searchEditText;
	private Button searchButton;

	/**
	 * The adapter holds this list, so populateResults refills it in place, and
	 * notifyDataSetChanged must follow each refill for the rows to redraw.
	 */
	private ArrayList results;
	private AllianceListAdapter adapter;
	CustomListView resultListView;
	InputMethodManager inputMethodManager;

	private LoadingView largeLoadingView;
	private LoadingView smallLoadingView;

	/**
	 * True only when a search starts while the initial list is still loading. While it is set,
	 * onArray3 drops its items so a late initial list cannot overwrite search results.
	 */
	private boolean searchInProgress = false;
	/**
	 * Tracks whether the large overlay is attached. hideLargeLoading checks it so a second hide
	 * does nothing, and searchBtnOnClick reads it to tell whether the initial list is still
	 * pending.
	 */
	private boolean largeLoadingShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.al_search_ly);

		ViewGroup layout = (ViewGroup) findViewById(R.id.parent_layout);
		GameHelper.scaleViewGroup(layout);

		init();
	}

	private void init() {
		GameHelper.addActivity(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
	}

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchButton = (Button) findViewById(R.id.search_btn);

		resultListView = (CustomListView) findViewById(R.id.search_listView);
		// Touches on the list hide the keyboard; the listener returns false, so scrolling and taps
		// still reach the list.
		resultListView.setOnTouchListener(new SearchTouchListener(this));

		results = new ArrayList();
		adapter = new AllianceListAdapter(results);
		resultListView.setAdapter(adapter);

		searchEditText.setOnEditorActionListener(this);

		// Requests the initial list. The large overlay covers the list until onArray3 or
		// onIndex8 hides it.
		RequestManager.getInstance().sendAlliancesList(this);
		showLargeLoading();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchBtnOnClick(searchButton);
		}

		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no view consumed, so this covers taps on empty
		// areas outside the list.
		searchEditText.clearFocus();
		hideKeyboard();

		return super.onTouchEvent(event);
	}

	private void hideKeyboard() {
		searchEditText.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	public void searchBtnOnClick(View v) {
		hideKeyboard();
		// The field stays disabled until onArray or onIndex re-enables it, so only one search can
		// be pending at a time.
		searchEditText.setEnabled(false);

		// a search started while the initial list is loading makes that list's result be ignored
		if (largeLoadingShown) {
			searchInProgress = true;
			hideLargeLoading();
		}

		RequestManager.getInstance().sendSearchAlliances(searchEditText.getText().toString(), this);
		showSmallLoading();
	}

	@Override
	protected void onDestroy() {
		GameHelper.removeActivity(this);
		super.onDestroy();
	}

	private void showLargeLoading() {
		// Both loading views are created on first use and reused, each tied to the view it covers.
		if (largeLoadingView == null) {
			largeLoadingView = LoadingView.getLargeLoadingView().setTagView(resultListView);
		}

		largeLoadingView.attachToTagView().show();
		largeLoadingShown = true;
	}

	private void hideLargeLoading() {
		if (largeLoadingShown) {
			largeLoadingShown = false;
			largeLoadingView.hide().removeFromParent();
		}
	}

	private void showSmallLoading() {
		if (smallLoadingView == null) {
			smallLoadingView = LoadingView.getSmallLoadingView().setTagView(searchButton);
		}

		// The button is hidden while the small loader sits in its place, which also prevents
		// another tap.
		searchButton.setVisibility(View.INVISIBLE);
		smallLoadingView.attachToTagView().show();
	}

	private void hideSmallLoading() {
		// This is reached only from the search callbacks, after showSmallLoading has created
		// smallLoadingView.
		smallLoadingView.hide().removeFromParent();
		searchButton.setVisibility(View.VISIBLE);
	}

	private void populateResults(JSONArray items) {
		// The array replaces the list completely: an array of 5 entries leaves exactly 5
		// alliances, and an empty array empties the list.
		results.clear();

		for (int i = 0; i < items.length(); ++ i) {
			Alliance info = new Alliance(items.optJSONObject(i));
			results.add(info);
		}
	}

	@Override
	public void onArray3(JSONArray items) {
		if (!searchInProgress) {
			// If a search has already hidden the overlay, this call does nothing because
			// largeLoadingShown is false.
			hideLargeLoading();

			populateResults(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onIndex8(int errorCode) {
		// An error in the initial list only removes the overlay, so the list stays empty until a
		// search succeeds.
		hideLargeLoading();
	}

	@Override
	public void onArray(JSONArray items) {
		if (searchInProgress) {
			// Cleared so a later onArray3 is no longer ignored.
			searchInProgress = false;
		}
		hideSmallLoading();

		populateResults(items);
		adapter.notifyDataSetChanged();

		searchEditText.setEnabled(true);
	}

	@Override
	public void onIndex(int errorCode) {
		if (searchInProgress) {
			searchInProgress = false;
		}
		// On a search error, the previous results stay on screen and only the loading state and
		// the field are restored.
		hideSmallLoading();

		searchEditText.setEnabled(true);
	}
}

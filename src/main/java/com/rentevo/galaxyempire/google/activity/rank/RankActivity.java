/*
 * Shows ranking tables for five categories, chosen by two sets of radio buttons: score or record,
 * and top players, top alliances or my rank. Each category is fetched only once with
 * sendFetchRanking and kept in its own adapter; a null adapter means the category has not arrived
 * yet, and switching back to a loaded tab just reattaches its adapter. onArray stores each reply
 * and then makes sure the list shows the adapter of the tab selected at that moment, because a
 * reply can arrive after the user has switched tabs. The static category chooses the first tab,
 * and on Amazon builds a games client is started for the leaderboard button.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener2;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.EnumSet;

import org.json.JSONArray;

public class RankActivity extends GEActivity 
	implements ArrayIntListener2 {

	/**
	 * Set through setCategory before the activity is launched and read once in selectInitialTab;
	 * null or any unmatched value opens player scores.
	 */
	public static RankingCategory category;
	
	/**
	 * The current user's id, sent with every ranking request.
	 */
	private long playerId;
	private ListView rankList;
	private LoadingView loadingView;
	private RadioButton scoreRadio;
	private RadioButton recordRadio;
	private RadioButton playersRadio;
	private RadioButton alliancesRadio;
	private RadioButton myRankRadio;
	private Button leaderboardButton;
	/**
	 * Only one of the two list layouts is visible; updateTabVisibility chooses between them from
	 * the alliances radio.
	 */
	private RelativeLayout playerListLayout;
	private RelativeLayout allianceListLayout;
	/**
	 * Column headers; the show methods rewrite all four on every tab switch because the tabs label
	 * the columns differently.
	 */
	private TextView headerText1;
	private TextView headerText2;
	private TextView headerText3;
	private TextView headerText4;
	/**
	 * Each adapter stays null until its category's reply arrives in onArray, and the show methods
	 * treat null as the signal to send a request.
	 */
	private ScoreListAdapter playerScoreAdapter = null;
	private DateScoreListAdapter playerRecordAdapter = null;
	private RankAllianceAdapter allianceAdapter = null;
	private RankMyScoreAdapter myScoreAdapter = null;
	private RankMyRecordAdapter myRecordAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerId = BuildingEffects.getInstance().getGameState().getUserId();
		setContentView(R.layout.rank);
		playerListLayout = (RelativeLayout) findViewById(R.id.player_list_layout);
		allianceListLayout = (RelativeLayout) findViewById(R.id.alliance_list_layout);
		headerText1 = (TextView) findViewById(R.id.item_header_text1);
		headerText2 = (TextView) findViewById(R.id.item_header_text2);
		headerText4 = (TextView) findViewById(R.id.item_header_text4);
		headerText3 = (TextView) findViewById(R.id.item_header_text3);
		rankList = (ListView) findViewById(R.id.rank_list_view);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		scoreRadio = (RadioButton) findViewById(R.id.player_rank_top_left_btn);
		recordRadio = (RadioButton) findViewById(R.id.player_rank_top_right_btn);
		playersRadio = (RadioButton) findViewById(R.id.rank_top_players_btn);
		alliancesRadio = (RadioButton) findViewById(R.id.rank_top_alliances_btn);
		myRankRadio = (RadioButton) findViewById(R.id.rank_my_rank_btn);
		leaderboardButton = (Button) findViewById(R.id.rank_leaderboard_btn);
		// The leaderboard button is made visible only on Amazon builds; initAmazonGames checks the
		// same condition.
		if(StoreChannel.Amazon == GameConfig.platform) {
			leaderboardButton.setVisibility(View.VISIBLE);
		}
		// This private initAmazonGames starts the Amazon games service with its callback, only on
		// Amazon builds.
		initAmazonGames();
		selectInitialTab();
	}
	
	/**
	 * The callback receives this activity and fills leaderboardsClient when the service is ready;
	 * until then the leaderboard button does nothing.
	 */
	private void initAmazonGames() {
		if(StoreChannel.Amazon == GameConfig.platform) {
			callback = new RankAmazonCallback(RankActivity.this);
			amazonGames = AmazonGamesClient.initialize(getApplication(), callback, features);
		}
	}
	
	/**
	 * Checks the two radios that match the static category and loads that tab. updateTabVisibility
	 * runs last because it reads the alliances radio that the branches have just set.
	 */
	private void selectInitialTab() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.background));
		if(category == RankingCategory.RC_SCORE_PLAYER) {
			scoreRadio.setChecked(true);
			playersRadio.setChecked(true);
			showPlayerScores();
		} else if(category == RankingCategory.RC_RECORD_PLAYER) {
			recordRadio.setChecked(true);
			playersRadio.setChecked(true);
			showPlayerRecords();
		} else if(category == RankingCategory.RC_SCORE_ALLIANCE) {
			scoreRadio.setChecked(true);
			alliancesRadio.setChecked(true);
			showAllianceScores();
		} else if(category == RankingCategory.RC_SCORE_MYRANK) {
			scoreRadio.setChecked(true);
			myRankRadio.setChecked(true);
			showMyScores();
		} else if(category == RankingCategory.RC_RECORD_MYRANK) {
			recordRadio.setChecked(true);
			myRankRadio.setChecked(true);
			showMyRecords();
		} else {
			scoreRadio.setChecked(true);
			playersRadio.setChecked(true);
			showPlayerScores();
		}
		updateTabVisibility();
	}

	/**
	 * Only the alliances tab uses the alliance layout; players and my rank share the player
	 * layout.
	 */
	private void updateTabVisibility() {
		if(alliancesRadio.isChecked()) {
			playerListLayout.setVisibility(View.GONE);
			allianceListLayout.setVisibility(View.VISIBLE);
		} else {
			playerListLayout.setVisibility(View.VISIBLE);
			allianceListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Three cases: with no adapter, a request is sent and the list is hidden behind the spinner;
	 * with an adapter not yet attached, it is attached; with the adapter already attached, nothing
	 * changes. The headers are set in every case.
	 */
	private void showPlayerScores() {
		if(playerScoreAdapter == null) {
			RequestManager.getInstance().sendFetchRanking(RankingCategory.RC_SCORE_PLAYER, playerId, this);
			rankList.setVisibility(View.GONE);
			loadingView.show();
		} else if(rankList.getAdapter() != playerScoreAdapter) {
			rankList.setAdapter(playerScoreAdapter);
		}
		headerText1.setText(getResources().getString(R.string.rank));
		headerText2.setText(getResources().getString(R.string.player));
		headerText4.setText(getResources().getString(R.string.alliance));
		headerText3.setText(getResources().getString(R.string.score));
	}
	
	private void showPlayerRecords() {
		if(playerRecordAdapter == null) {
			RequestManager.getInstance().sendFetchRanking(RankingCategory.RC_RECORD_PLAYER, playerId, this);
			rankList.setVisibility(View.GONE);
			loadingView.show();
		} else if(rankList.getAdapter() != playerRecordAdapter){
			rankList.setAdapter(playerRecordAdapter);
		}
		headerText1.setText(getResources().getString(R.string.rank));
		headerText2.setText(getResources().getString(R.string.player));
		headerText4.setText(getResources().getString(R.string.alliance));
		headerText3.setText(getResources().getString(R.string.win_lose_draw));
		// The win/lose/draw header can be longer than its column, so it scrolls as a marquee; a
		// repeat limit of -1 repeats it forever, and setSelected(true) is needed because a
		// TextView marquee only runs while selected or focused.
		headerText3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		headerText3.setMarqueeRepeatLimit(-1);
		headerText3.setSelected(true);
	}

	private void showAllianceScores() {
		if(allianceAdapter == null) {
			RequestManager.getInstance().sendFetchRanking(RankingCategory.RC_SCORE_ALLIANCE, playerId, this);
			rankList.setVisibility(View.GONE);
			loadingView.show();
		} else if(rankList.getAdapter() != allianceAdapter) {
			rankList.setAdapter(allianceAdapter);
		}
		// The alliance tab relabels the second and fourth columns for alliance and president.
		headerText1.setText(getResources().getString(R.string.rank));
		headerText2.setText(getResources().getString(R.string.alliance));
		headerText4.setText(getResources().getString(R.string.president));
		headerText3.setText(getResources().getString(R.string.score));
	}

	private void showMyScores() {
		if(myScoreAdapter == null) {
			RequestManager.getInstance().sendFetchRanking(RankingCategory.RC_SCORE_MYRANK, playerId, this);
			rankList.setVisibility(View.GONE);
			loadingView.show();
		} else if(rankList.getAdapter() != myScoreAdapter) {
			rankList.setAdapter(myScoreAdapter);
		}
		headerText1.setText(getResources().getString(R.string.rank));
		headerText2.setText(getResources().getString(R.string.player));
		headerText4.setText(getResources().getString(R.string.alliance));
		headerText3.setText(getResources().getString(R.string.score));
	}
	
	private void showMyRecords() {
		if(myRecordAdapter == null) {
			RequestManager.getInstance().sendFetchRanking(RankingCategory.RC_RECORD_MYRANK, playerId, this);
			rankList.setVisibility(View.GONE);
			loadingView.show();
		} else if(rankList.getAdapter() != myRecordAdapter) {
			rankList.setAdapter(myRecordAdapter);
		}
		headerText1.setText(getResources().getString(R.string.rank));
		headerText2.setText(getResources().getString(R.string.player));
		headerText4.setText(getResources().getString(R.string.alliance));
		headerText3.setText(getResources().getString(R.string.win_lose_draw));
		headerText3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		headerText3.setMarqueeRepeatLimit(-1);
		headerText3.setSelected(true);
	}
	
	/**
	 * The leaderboard overlay opens only after the Amazon service has reported ready; before that,
	 * or on other builds, the tap is ignored.
	 */
	public void topButtonOnClick(View v) {
	    final int id = v.getId();
	    switch(id) {
	    case R.id.btn_x:
	    	finish();
	    	break;
	    case R.id.rank_leaderboard_btn:
	    	if(leaderboardsClient != null) {
	    		leaderboardsClient.showLeaderboardsOverlay();
	    	}
	    	break;
	    default:
	    	return;
	    }
	}
	
	/**
	 * Score was chosen, so the record radio is unchecked by hand. The players and my-rank tabs
	 * then reload; with the alliances tab active neither branch runs, because alliances only have
	 * scores.
	 */
	public void onClickPlayerRankTopLeftBTN(View v) {
		recordRadio.setChecked(false);
		if(playersRadio.isChecked()) {
			showPlayerScores();
		} else if(myRankRadio.isChecked()) {
			showMyScores();
		}
	}

	/**
	 * Record was chosen. With the alliances tab active nothing reloads, since there is no alliance
	 * record category.
	 */
	public void onClickPlayerRankTopRightBTN(View v) {
		scoreRadio.setChecked(false);
		if(playersRadio.isChecked()) {
			showPlayerRecords();
		} else if(myRankRadio.isChecked()) {
			showMyRecords();
		}
	}
	
	/**
	 * Players tab: the other two tab radios are cleared by hand, the data follows the score/record
	 * choice, and the layouts are swapped back.
	 */
	public void onClickTopPlayersBTN(View v) {
		alliancesRadio.setChecked(false);
		myRankRadio.setChecked(false);
		if(scoreRadio.isChecked()) {
			showPlayerScores();
		} else if(recordRadio.isChecked()) {
			showPlayerRecords();
		}
		updateTabVisibility();
	}
	
	/**
	 * Alliances always show scores, whatever the score/record radios hold.
	 */
	public void onClickTopAlliancesBTN(View v) {
		playersRadio.setChecked(false);
		myRankRadio.setChecked(false);
		showAllianceScores();
		updateTabVisibility();
	}
	
	public void onClickMyRankBTN(View v) {
		alliancesRadio.setChecked(false);
		playersRadio.setChecked(false);
		if(scoreRadio.isChecked()) {
			showMyScores();
		} else if(recordRadio.isChecked()) {
			showMyRecords();
		}
		updateTabVisibility();
	}

	@Override
	public void onArray(JSONArray array, RankingCategory category) {
		if(category == RankingCategory.RC_SCORE_PLAYER) {
			playerScoreAdapter = new ScoreListAdapter(this, array);
			rankList.setAdapter(playerScoreAdapter);
		} else if(category == RankingCategory.RC_RECORD_PLAYER) {
			playerRecordAdapter = new DateScoreListAdapter(this, array);
			rankList.setAdapter(playerRecordAdapter);
		} else if(category == RankingCategory.RC_SCORE_ALLIANCE) {
			allianceAdapter = new RankAllianceAdapter(this, array);
			rankList.setAdapter(allianceAdapter);		
		} else if(category == RankingCategory.RC_SCORE_MYRANK) {
			myScoreAdapter = new RankMyScoreAdapter(this, array);
			rankList.setAdapter(myScoreAdapter);
		} else if(category == RankingCategory.RC_RECORD_MYRANK) {
			myRecordAdapter = new RankMyRecordAdapter(this, array);
			rankList.setAdapter(myRecordAdapter);
		}
		ListAdapter selected = adapterFor(selectedCategory());
		if(selected != null) {
			if(rankList.getAdapter() != selected) {
				rankList.setAdapter(selected);
			}
		} else if(adapterFor(category) != null) {
			return;
		}
		// Skipped only when another tab's reply arrives while the selected tab is still loading,
		// so the spinner is hidden even when no branch matched.
		rankList.setVisibility(View.VISIBLE);
		loadingView.hide();
	}

	@Override
	public void onIndex(int result) {
	}

	/**
	 * Derives the selected category from the radios: alliances wins whatever the score/record
	 * radios say; my rank plus record gives RC_RECORD_MYRANK; with neither tab radio, the players
	 * tab is assumed, so record gives RC_RECORD_PLAYER and anything else RC_SCORE_PLAYER.
	 */
	private RankingCategory selectedCategory() {
		if(alliancesRadio.isChecked()) {
			return RankingCategory.RC_SCORE_ALLIANCE;
		}
		if(myRankRadio.isChecked()) {
			return recordRadio.isChecked() ? RankingCategory.RC_RECORD_MYRANK : RankingCategory.RC_SCORE_MYRANK;
		}
		return recordRadio.isChecked() ? RankingCategory.RC_RECORD_PLAYER : RankingCategory.RC_SCORE_PLAYER;
	}

	/**
	 * Returns null both for a category whose reply has not arrived and for a null or unmatched
	 * category.
	 */
	private ListAdapter adapterFor(RankingCategory c) {
		if(c == RankingCategory.RC_SCORE_PLAYER) return playerScoreAdapter;
		if(c == RankingCategory.RC_RECORD_PLAYER) return playerRecordAdapter;
		if(c == RankingCategory.RC_SCORE_ALLIANCE) return allianceAdapter;
		if(c == RankingCategory.RC_SCORE_MYRANK) return myScoreAdapter;
		if(c == RankingCategory.RC_RECORD_MYRANK) return myRecordAdapter;
		return null;
	}

	/** Amazon games service */
	AmazonGames amazonGames;
	/**
	 * Package-private so that RankAmazonCallback can assign it once the service is ready; null
	 * until then.
	 */
	LeaderboardsClient leaderboardsClient;
	/**
	 * The client is initialized with only the achievements feature requested.
	 */
	EnumSet<AmazonGamesFeature> features = EnumSet.of(AmazonGamesFeature.Achievements);
	AmazonGamesCallback callback = null;
	
	/**
	 * Has to be called before the activity starts, as onCreate reads it only once; being static,
	 * the value also carries over to later launches.
	 */
	public static void setCategory(RankingCategory category) {
		RankActivity.category = category;
	}
}

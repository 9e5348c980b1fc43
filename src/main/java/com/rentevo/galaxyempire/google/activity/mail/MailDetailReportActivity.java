/*
 * Shows the battle report attached to the mail id from the intent. onCreate hides both the content
 * and the empty layouts, shows the loading view and requests the subcontent. onResponse hides the
 * loader and reveals either the content or the empty layout, depending on whether a report
 * arrived. A report then fills the round list and the attacker, defender, winner, plunder and loss
 * texts.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.novicetask.ListViewInScrollView;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.model.BattleParticipant;
import com.rentevo.galaxyempire.google.model.BattleReport;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntCallbackListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class MailDetailReportActivity extends GEActivity implements IntCallbackListener {
	private Button backButton;

	private TextView nameText, coordText, attackSummaryText;

	private TextView defenseNameText, defenseCoordText, defenseSummaryText;

	private TextView resourceText, dateText;

	private TextView lostAttackText, lostDefenseText;

	private ListViewInScrollView resultList;

	private BattleRoundAdapter reportAdapter;

	private BattleReport report;

	private LoadingView loadingView;

	private RelativeLayout contentLayout, emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_report);

		// A missing extra gives 0, and that id is still requested.
		long mailId = getIntent().getLongExtra("mailid", 0);

		initViews();
		// Views are found before the request, because onResponse uses them.
		RequestManager.getInstance().sendFetchMessageSubcontent(mailId, this);
	}

	private void initViews() {
		ViewGroup baseLayout = (ViewGroup) findViewById(R.id.base_layout_mail);
		GameHelper.scaleViewGroup(baseLayout);

		contentLayout = (RelativeLayout) findViewById(R.id.viewReportContent);
		emptyLayout = (RelativeLayout) findViewById(R.id.viewReportEmpty);

		// Both layouts start hidden so only the loading view shows until the response.
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);

		backButton = (Button) findViewById(R.id.topBackButton);
		backButton.setOnClickListener(new ReportCloseListener(this));

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.show();

		resultList = (ListViewInScrollView) findViewById(R.id.reportBattleResult);
		// The divider height from the layout is scaled the same way as the rest of the screen.
		int dividerHeight = GameHelper.scaleValue(resultList.getDividerHeight());
		resultList.setDividerHeight(dividerHeight);

		nameText = (TextView) findViewById(R.id.attackPlayerName);
		coordText = (TextView) findViewById(R.id.attackPlayerCoord);
		attackSummaryText = (TextView) findViewById(R.id.attackPlayerAbilities);

		defenseNameText = (TextView) findViewById(R.id.defensePlayerName);
		defenseCoordText = (TextView) findViewById(R.id.defensePlayerCoord);
		defenseSummaryText = (TextView) findViewById(R.id.defensePlayerAbilities);

		// The view held in resourceText (id dateText) shows the winner, and dateText (id
		// txtOldDate) shows the plunder info.
		resourceText = (TextView) findViewById(R.id.dateText);
		dateText = (TextView) findViewById(R.id.txtOldDate);

		lostAttackText = (TextView) findViewById(R.id.attackPlayerLost);
		lostDefenseText = (TextView) findViewById(R.id.defensePlayerLost);
	}

	private void bindReportList() {
		// A null report leaves the list and texts unbound, and onResponse then shows only the
		// empty layout.
		if (report != null) {
			reportAdapter = new BattleRoundAdapter(report.getRounds(), this);
			resultList.setAdapter(reportAdapter);
			bindReport();
		}
	}

	private void bindReport() {
		BattleParticipant atkUser = report.getAttacker();
		BattleParticipant defUser = report.getDefender();

		nameText.setText(atkUser.getPlayerName());

		// Positions are wrapped in brackets, so "1:2:3" shows as "[1:2:3]".
		coordText.setText(String.format("[%s]", report.getAttacker()
				.getPlanetPosition()));
		String attackText = getString(R.string.str_attack);
		String shieldText = getString(R.string.str_shield);
		String armourText = getString(R.string.str_armour);
		StringBuffer atkBonusBuff = new StringBuffer();
		// Bonuses 10, 5 and 0 give "<attack>+10%  <shield>+5%  <armour>+0%", with two spaces
		// between parts.
		atkBonusBuff.append(attackText).append("+")
				.append(atkUser.getAttackBonus()).append("%  ")
				.append(shieldText).append("+")
				.append(atkUser.getShieldBonus()).append("%  ")
				.append(armourText).append("+")
				.append(atkUser.getArmourBonus()).append("%");
		attackSummaryText.setText(atkBonusBuff.toString());

		defenseNameText.setText(defUser.getPlayerName());

		defenseCoordText.setText(String.format("[%s]", defUser
				.getPlanetPosition()));

		StringBuffer defBonusBuff = new StringBuffer();
		defBonusBuff.append(attackText).append("+")
				.append(defUser.getAttackBonus()).append("%  ")
				.append(shieldText).append("+")
				.append(defUser.getShieldBonus()).append("%  ")
				.append(armourText).append("+")
				.append(defUser.getArmourBonus()).append("%");

		defenseSummaryText.setText(defBonusBuff.toString());

		// A blank or whitespace-only winner name shows the no-winner text; otherwise the name is
		// followed by a space and the victory text.
		if (report.getWinnerName().trim().length() == 0)
			resourceText.setText(getString(R.string.str_nowinner));
		else
			resourceText.setText(new StringBuilder(report.getWinnerName())
					.append(" ").append(getString(R.string.str_victory))
					.toString());

		dateText.setText(report.getPlunderInfo());

		// The loss count is followed directly by the share text, which begins with its space.
		lostAttackText.setText(new StringBuilder(String.valueOf(report
				.getAttackerLoss())).append(getString(R.string.str_share))
				.toString());
		lostDefenseText.setText(new StringBuilder(String.valueOf(report
				.getDefenderLoss())).append(getString(R.string.str_share))
				.toString());
	}

	@Override
	public void onResponse(BattleReport report) {
		this.report = report;

		loadingView.hide();

		// A null report shows the empty layout and hides the content.
		contentLayout.setVisibility(report != null ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(report != null ? View.GONE : View.VISIBLE);

		bindReportList();
	}

	@Override
	public void onIndex(int index) {
	}

}

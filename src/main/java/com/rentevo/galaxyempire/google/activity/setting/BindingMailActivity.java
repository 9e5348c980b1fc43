/*
 * Lets the player bind an email address to the account. Creation hides all three panels and asks
 * the server for the current bind status. onRequest stores the returned MailInfo and shows the
 * panel for its status. The OK and resend buttons send an authentication mail. onComplete then
 * moves to the pending state, and onIndex shows the stored state again. bindingModel is assigned
 * only in onRequest, so the buttons that read it depend on that first response having arrived.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BindMode;
import com.rentevo.galaxyempire.google.model.MailInfo;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntRequestListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerO;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class BindingMailActivity extends GEActivity implements
		IntRequestListener, VoidIntListenerO {

	private LinearLayout unboundPanel;
	private RelativeLayout applicationPanel;
	private RelativeLayout successPanel;

	private EditText mailInput;

	private TextView applicationText;
	private TextView successText;

	private LoadingView loadingView;

	private MailInfo bindingModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// hidePanels also fires the status request, so every panel stays hidden behind the loading
		// view until onRequest runs.
		hidePanels();
	}

	private void initViews() {
		setContentView(R.layout.binding_mail_panel);

		ViewGroup topPanel = (ViewGroup) findViewById(R.id.top_panel);
		GameHelper.scaleViewGroup(topPanel);

		unboundPanel = (LinearLayout) findViewById(R.id.mail_unbound_panel);
		applicationPanel = (RelativeLayout) findViewById(R.id.mail_pending_authentication_panel);
		successPanel = (RelativeLayout) findViewById(R.id.mail_binding_finished_panel);

		mailInput = (EditText) findViewById(R.id.mail_input);
		applicationText = (TextView) findViewById(R.id.mail_pending_authentication_text);
		successText = (TextView) findViewById(R.id.mail_binding_finished_text);

		loadingView = (LoadingView) findViewById(R.id.loading_view);
	}

	/**
	 * The pending and finished states write the stored email into their text before showing. Any
	 * other value leaves visibility as it was.
	 */
	private void showState(BindMode state) {
		switch (state) {
		case BM_UNBOUND:
			unboundPanel.setVisibility(View.VISIBLE);
			applicationPanel.setVisibility(View.GONE);
			successPanel.setVisibility(View.GONE);
			break;
		case BM_APPLICATION:
			applicationText.setText(bindingModel.getEmail());
			unboundPanel.setVisibility(View.GONE);
			applicationPanel.setVisibility(View.VISIBLE);
			successPanel.setVisibility(View.GONE);
			break;
		case BM_SUCCESSFUL:
			successText.setText(bindingModel.getEmail());
			unboundPanel.setVisibility(View.GONE);
			applicationPanel.setVisibility(View.GONE);
			successPanel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest(final MailInfo model) {
		// The model is stored before showState because showState reads its email.
		bindingModel = model;
		loadingView.hide();
		showState(model.getMailStatus());
	}

	private void hidePanels() {
		unboundPanel.setVisibility(View.GONE);
		applicationPanel.setVisibility(View.GONE);
		successPanel.setVisibility(View.GONE);
		requestBinding();
	}

	private void requestBinding() {
		long playerId = BuildingEffects.getInstance().getGameContext()
				.getUserId();
		RequestManager.getInstance().sendFetchEmailBindStatus(playerId, this);
		loadingView.show();
	}

	/**
	 * Only back_btn is handled; any other id does nothing.
	 */
	public void onBack(View target) {
		switch (target.getId()) {
		case R.id.back_btn: {
			finish();
		}
			break;
		}
	}

	public void onClickOkBTN(View target) {
		// The input is taken as typed, with no trimming or checking. It is written into the model
		// first so that the pending panel can show it later.
		String accountString = mailInput.getText().toString();
		bindingModel.setEmail(accountString);

		long playerId = BuildingEffects.getInstance().getGameContext()
				.getUserId();
		RequestManager.getInstance().sendAuthMail(playerId,
				bindingModel.getEmail(), this);
		loadingView.show();

		// Hiding all panels leaves only the loading view until one of the callbacks restores a
		// panel.
		unboundPanel.setVisibility(View.GONE);
		applicationPanel.setVisibility(View.GONE);
		successPanel.setVisibility(View.GONE);
	}

	public void onClickMailBTNs(View target) {
		switch (target.getId()) {
		// The resend uses the email already in the model and does not read the input field again.
		case R.id.mail_resend_link_btn:
			loadingView.show();
			unboundPanel.setVisibility(View.GONE);
			applicationPanel.setVisibility(View.GONE);
			successPanel.setVisibility(View.GONE);
			long playerId = BuildingEffects.getInstance().getGameContext()
					.getUserId();
			RequestManager.getInstance().sendAuthMail(playerId,
					bindingModel.getEmail(), this);
			break;
		case R.id.mail_finish_auth_btn:
			// Returns to the unbound panel locally, with no server call.
			bindingModel.setMailStatus(BindMode.BM_UNBOUND);
			showState(bindingModel.getMailStatus());
			break;
		}
	}

	@Override
	public void onIndex14(int index) {
	}

	@Override
	public void onComplete() {
		loadingView.hide();
		// After a send, the status is set to pending whatever it was before, so a resend from the
		// pending panel stays on the pending panel.
		bindingModel.setMailStatus(BindMode.BM_APPLICATION);
		showState(bindingModel.getMailStatus());
	}

	@Override
	public void onIndex(int index) {
		// Restores the panel for the stored status. After an OK pressed on the unbound panel, this
		// brings back the input panel.
		loadingView.hide();
		showState(bindingModel.getMailStatus());
	}
}

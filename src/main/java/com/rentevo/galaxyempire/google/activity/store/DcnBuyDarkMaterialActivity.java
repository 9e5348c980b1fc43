/*
 * Payment screen where the user enters a channel, a card number and a card password and submits
 * them as a card order. initViews fills a summary line from the "count" and "price" extras and
 * wires listeners to the channel field, the checkbox, the close button and the buy button. onBuy
 * checks the three fields and, when all are filled, sends the order through RequestManager with
 * this activity as listener. onResult then shows a failure dialog or stores the order, starts
 * polling for it and shows a notice.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.PaymentOrder;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntBoolStringListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class DcnBuyDarkMaterialActivity extends GEActivity
  implements IntBoolStringListener
{
  ListView listView;
  private InputMethodManager inputMethodManager;
  private TextView summaryText = null;
  /**
   * Format with two %s slots: initViews fills the first with the "count" extra and the second with
   * the "price" extra.
   */
  private String summaryFormat = "\u8d2d\u4e70\u7269\u54c1\u4e3a\u6697\u7269\u8d28\u5305x%s\uff0c\u9700\u8981\u652f\u4ed8\u91d1\u989d\u4e3a%s\u5143";
  private CheckBox agreeCheckBox = null;
  EditText channelInput = null;
  private EditText cardNumberInput = null;
  EditText passwordInput = null;
  private Button buyButton = null;
  private Button channelButton = null;
  String[] channelNames = { "\u795e\u5dde\u4ed8", "\u6613\u5b9d\u9a8f\u7f51\u4e00\u5361\u901a", "\u6613\u5b9d\u795e\u5dde\u884c", "\u6613\u5b9d\u8054\u901a\u5361", "\u6613\u5b9d\u76db\u5927\u70b9\u5361", "\u6613\u5b9d\u5f81\u9014\u5361", "\u6613\u5b9d\u7535\u4fe1\u5361" };

  String[] channelCodes = { "001", "010", "006", "007", "005", "012", "016" };
  ChannelSelectListener channelPicker = new ChannelSelectListener(this, 0);
  /**
   * Replaced in initViews by the "itemid" extra, which is null if that extra is absent; the same
   * value goes into the card order and the stored PaymentOrder.
   */
  private String itemId = "";
  /**
   * Starts empty and is sent unchanged with the card order; onBuy checks only the channel text
   * field, never this value.
   */
  String channelCode = "";

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buy_dcn);
    initViews();
  }

  private void initViews()
  {
    this.inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
    Intent intent = getIntent();
    this.summaryText = ((TextView)findViewById(R.id.dcn_summary_text));
    // Example: count "10" and price "6" fill the two slots in that order; a missing extra is
    // formatted as the text null.
    this.summaryText.setText(String.format(this.summaryFormat, new Object[] { intent.getStringExtra("count"), intent.getStringExtra("price") }));
    this.itemId = intent.getStringExtra("itemid");
    this.channelInput = ((EditText)findViewById(R.id.dcn_channel_input));
    this.cardNumberInput = ((EditText)findViewById(R.id.dcn_card_number_input));
    this.passwordInput = ((EditText)findViewById(R.id.dcn_card_password_input));
    this.channelInput.setOnClickListener(new PaymentChannelClickListener(this));
    // Bound to the dcn_show_password_check view; its changes go to PasswordVisibilityListener.
    this.agreeCheckBox = ((CheckBox)findViewById(R.id.dcn_show_password_check));
    this.agreeCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    // This field holds the close button and is given a CloseClickListener.
    this.channelButton = ((Button)findViewById(R.id.dcn_close_btn));
    this.channelButton.setOnClickListener(new CloseClickListener(this));
    this.buyButton = ((Button)findViewById(R.id.dcn_buy_btn));
    this.buyButton.setOnClickListener(new BuyClickListener(this));
  }

  /**
   * Checks channel, card number and card password in that order; the first empty one gets its own
   * toast and stops the purchase. Example: channel filled but number and password empty shows only
   * the card-number toast. Only when all three are non-empty is the order sent and the keyboard
   * hidden.
   */
  final void onBuy()
  {
    String channel = this.channelInput.getText().toString();
    String cardNumber = this.cardNumberInput.getText().toString();
    String cardPassword = this.passwordInput.getText().toString();
    if ((channel != null) && (!channel.equals("")))
    {
      if ((cardNumber != null) && (!cardNumber.equals("")))
      {
        if ((cardPassword != null) && (!cardPassword.equals("")))
        {
          // This activity is passed as the IntBoolStringListener for the request, matching the
          // onResult and onIndex methods below.
          RequestManager.getInstance().sendCardOrder(this.itemId, cardNumber, cardPassword, this.channelCode, this);
          hideKeyboard();
          return;
        }
        Toast.makeText(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5361\u5bc6\u7801", Toast.LENGTH_SHORT).show();
        return;
      }
      Toast.makeText(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5361\u5361\u53f7", Toast.LENGTH_SHORT).show();
      return;
    }

    Toast.makeText(this, "\u8bf7\u9009\u62e9\u652f\u4ed8\u6e20\u9053", Toast.LENGTH_SHORT).show();
  }

  /**
   * Any touch reaching the activity hides the soft keyboard first; the default handling still
   * decides the return value.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    hideKeyboard();
    return super.onTouchEvent(event);
  }

  private void hideKeyboard()
  {
    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with a forced request.
    this.inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * On failure the message is shown in a small-layout dialog titled purchase_failed and nothing is
   * stored. On success the order is saved under orderId and the current itemId before polling for
   * it starts.
   */
  public void onResult(boolean success, String message, String orderId)
  {
    if (!success)
    {
      MessageDialog.createDialog().showSmallLayout().setTitle(getString(R.string.purchase_failed)).setMessage(message).show();
      return;
    }

    GameDataStore.getInstance().insertOrder(new PaymentOrder(orderId, this.itemId));
    DarkMatterPurchaseHelper.startPolling(orderId, this.itemId);
    DarkMatterPurchaseHelper.showNoticeDialog();
  }

  /**
   * Left empty; this screen does not use the integer callback.
   */
  public void onIndex(int result)
  {
  }
}

/*
 * An Activity that checks a payment request and then runs one of several payment flows, whose
 * outcomes come back to it as numbered dialogs. onCreate calls loadPaymentInfo, which merges the
 * Intent's PaymentInfo into any stored one and validates it, showing dialog 0, 1 or 22 when a
 * check fails. It then starts either the balance query or the pay task. Each task is a shared
 * instance that is attached to this activity. onResult and onNegativeResult turn each dialog
 * button into a task call or a setResult followed by finish. The public fields balance,
 * orderNumber, userName and payType are read when building dialogs, result Intents and Back-key
 * behaviour.
 */
package com.vellazo.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;

import com.vellazo.sdk.core.EventCenter;
import com.vellazo.sdk.task.ChainHead;
import com.vellazo.sdk.task.SmsFileLoader;
import com.vellazo.sdk.task.SmsInfoTask;
import com.vellazo.sdk.task.StringArrayTask;
import com.vellazo.sdk.task.TextTask;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;
import com.vellazo.sdk.ui.DialogCallback;
import com.vellazo.sdk.ui.DialogUtils;

import java.util.regex.Pattern;

/**
 * Implements DialogCallback so that dialogs created with this as their listener report button
 * presses back through onResult and onNegativeResult, keyed by dialog id.
 */
public class PaymentsActivity extends Activity implements DialogCallback {
  private PayTask payTask;
  private SmsTask smsTask;
  /**
   * Reduced by the payment amount when dialog 13 is built, then returned to the caller as the
   * "jifengquan_balance" extra.
   */
  public int balance;
  public PaymentInfo paymentInfo;
  public String userName;
  /**
   * Chooses what Back does in onKeyDown: 2, 3 and 4 have their own branches, and 1 has a special
   * case when the pay method is "all".
   */
  public int payType;
  /**
   * Shown in the success dialog 13 and returned as the "number" extra.
   */
  public String orderNumber;
  /**
   * Holds loadPaymentInfo's result and decides whether ByteStringConverter gets the context and
   * activity.
   */
  private boolean initialized;
  private ArmServiceConnection queryTask;

  /**
   * Resets the static state of four task classes and then executes a new ChainHead with the given
   * context.
   */
  public static void launch(Context context)
  {
    StringArrayTask.resetState();
    TextTask.resetState();
    SmsInfoTask.resetState();
    SmsFileLoader.resetState();
    new ChainHead(context).execute();
  }

  // SMS payment only supports these amounts.
  private static boolean isValidAmount(int amount) {
    switch (amount) {
    case 5:
    case 10:
    case 25:
    case 50:
    case 75:
    case 100:
      return true;
    }
    return false;
  }

  /**
   * Returns false after showing an error dialog for a bad amount, app key or CP id. It throws
   * IllegalArgumentException when the required caller data is missing, or when the method is "sms"
   * and the amount is not one of the allowed values.
   */
  private boolean loadPaymentInfo() {
    try {
      // A failure to read stored info is only printed, which leaves paymentInfo null so the
      // Intent's copy is used.
      this.paymentInfo = ByteStringConverter.getPaymentInfo();
    } catch (Exception localException) {
      localException.printStackTrace();
    }

    PaymentInfo pi = (PaymentInfo)getIntent().getSerializableExtra("com.mappn.sdk.paymentinfo");
    if (this.paymentInfo == null) {
      this.paymentInfo = pi;
    } else {
      // When stored info exists, only name, description, amount, method and order id are taken
      // from the Intent. All other stored fields keep their values.
      this.paymentInfo.setPayName(pi.getPayName());
      this.paymentInfo.setPayDesc(pi.getPayDesc());
      this.paymentInfo.setAmount(pi.getAmount());
      this.paymentInfo.setPayMethod(pi.getPayMethod());
      this.paymentInfo.setOrderId(pi.getOrderId());
    }
    if (this.paymentInfo == null) {
      throw new IllegalArgumentException("must set the PaymentInfo");
    }

    // The method is set to "overage" and the info is saved before the remaining checks, so the
    // save happens even if a later check fails.
    this.paymentInfo.setPayMethod("overage");
    ByteStringConverter.savePaymentInfo(this.paymentInfo);
    int amount = this.paymentInfo.getAmount();
    // The pattern accepts only a positive integer with no leading zero. For example, 0 gives "0",
    // which fails [1-9], and -5 fails on the minus sign; both show dialog 0.
    if ((!Pattern.compile("^\\+?[1-9][0-9]*$").matcher(String.valueOf(amount)).matches()) || (amount <= 0)) {
      showDialog(0);
      return false;
    }
    if ((!isValidAmount(amount)) && (this.paymentInfo.getPayMethod().equals("sms")))
    {
      throw new IllegalArgumentException("the sms just support 5,10,25,50,75,100,a few number of recharge.");
    }
    if (this.paymentInfo.getPayName() == null) {
      throw new IllegalArgumentException("must set the pay name");
    }
    if (this.paymentInfo.getPayDesc() == null) {
      throw new IllegalArgumentException("must set the pay desc");
    }
    // Over-long text is cut rather than rejected; a 60-character name keeps its first 50
    // characters.
    if (this.paymentInfo.getPayName().length() > 50) {
      this.paymentInfo.setPayName(this.paymentInfo.getPayName().substring(0, 50));
    }
    if (this.paymentInfo.getPayDesc().length() > 100) {
      this.paymentInfo.setPayDesc(this.paymentInfo.getPayDesc().substring(0, 100));
    }
    try
    {
      // A missing app key, reported as NameNotFoundException or NullPointerException, shows dialog
      // 1 and stops setup.
      this.paymentInfo.setAppKey(ByteStringConverter.getAppKey(getApplicationContext()));
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {
      showDialog(1);
      return false;
    } catch (NullPointerException localNullPointerException1) {
      showDialog(1);
      return false;
    }
    try {
      // The CP id must be 1 to 10 ASCII letters or digits. For example, "ab12" passes, while
      // "ab-12" or an 11-character id shows dialog 22. Exceptions here are swallowed, so the CP id
      // stays unset and setup continues.
      String cpid = ByteStringConverter.getCpId(getApplicationContext());
      if (!Pattern.matches("^[0-9a-zA-Z]{1,10}$", cpid))
      {
        showDialog(22);
        return false;
      }
      this.paymentInfo.setCpId(cpid);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {
    }
    catch (NullPointerException localNullPointerException2)
    {
    }
    // The user name is persisted only when the payment info carries one.
    if (this.paymentInfo.getUserName() != null)
    {
      AppSettings.saveUserName(getApplicationContext(), this.paymentInfo.getUserName());
    }
    return true;
  }

  /**
   * Runs at the end of onCreate, after the query or pay task has already been started.
   */
  public void initSdk()
  {
    AppSettings.loadAccount(getApplicationContext());
    AppSettings.loadConfig(getApplicationContext());
  }

  @Override
  public void onResult(int dialogId)
  {
    switch (dialogId) {
    case 0:
    case 1:
    case 22:
      setResult(1);
      finish();
      break;
    case 5:
      this.payTask.recharge();
      break;
    case 10:
      this.payTask.retry();
      break;
    case 20:
      AppSettings.recordSmsPayment(getApplicationContext());
      getIntent().putExtra("com.mappn.sdk.paymenttype", "SMS");
      // fall through
    case 13:
      setResult(-1,
        getIntent().putExtra("number", this.orderNumber)
        .putExtra("orderId", this.paymentInfo.getOrderId())
        .putExtra("jifengquan_balance", this.balance)
        .putExtra("key.username", this.userName));
      finish();
      break;
    case 21:
    case 25:
      this.smsTask.cancel();
      // fall through
    case 15:
    case 16:
    case 24:
      setResult(1);
      finish();
      break;
    case 23:
      this.smsTask.deleteConfirmSms();
      showDialog(25);
      // After the confirmation SMS is deleted, dialog 25 offers the return-to-purchase or
      // return-to-app choice.
      break;
    case 26:
      this.smsTask.recheckResult();
      break;
    default:
      break;
    }
  }

  public void startQuery()
  {
    // Keeps the shared instance in queryTask and attaches this activity before starting it.
    this.queryTask = ArmServiceConnection.getInstance();
    this.queryTask.attach(this);
    this.queryTask.start();
  }

  @Override
  public void onNegativeResult(int dialogId)
  {
    switch (dialogId) {
    case 5:
      this.payTask.cancelRecharge();
      break;
    case 23:
      showDialog(24);
      break;
    case 24:
    case 25:
      getIntent().putExtra("com.mappn.sdk.paymenttype", "SMS");
      this.smsTask.cancel();
      setResult(0, getIntent());
      finish();
      break;
    case 27:
      this.smsTask.cancel();
      startPayTask();
      break;
    default:
      break;
    }
  }

  public void startSmsTask()
  {
    // Attaches before starting, the same pattern as startPayTask and startQuery; the smsTask field
    // is later read by several dialogs.
    this.smsTask = SmsTask.getInstance();
    this.smsTask.attach(this);
    this.smsTask.start();
  }

  public void startPayTask()
  {
    // Stores the instance so that onActivityResult, onResult and onNegativeResult can reach it.
    this.payTask = PayTask.getInstance();
    this.payTask.attach(this);
    this.payTask.start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result is forwarded to the pay task, so payTask must have been set by
    // startPayTask.
    this.payTask.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ByteStringConverter.initDisplay(this);

    // ByteStringConverter receives the context and activity only when validation passed, but the
    // flow below starts in either case.
    this.initialized = loadPaymentInfo();
    if (this.initialized) {
      ByteStringConverter.initContext(getApplicationContext());
      ByteStringConverter.setActivity(this);
    }
    this.userName = this.paymentInfo.getUserName();

    // The query flow runs only when the method is "all" and the amount is one of the SMS amounts;
    // every other case goes straight to the pay task.
    if (("all".equals(this.paymentInfo.getPayMethod())) && (isValidAmount(this.paymentInfo.getAmount())))
    {
      startQuery();
    }
    else {
      startPayTask();
    }

    initSdk();
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    switch (id) {
    case 0:
      return DialogUtils.createConfirmDialog(this, id, "\u8be5\u5e94\u7528\u8981\u6c42\u652f\u4ed8\u7684\u793a\u4f8b\u5238\u8d85\u8fc7\u4e86\u9650\u5236\uff0c\u4e0d\u80fd\u6210\u529f\u652f\u4ed8\u3002", this);
    case 1:
      return DialogUtils.createConfirmDialog(this, id, "\u8be5\u5e94\u7528\u7684\u652f\u4ed8KEY\u65e0\u6548\uff0c\u4e0d\u80fd\u6210\u529f\u652f\u4ed8\u3002", this);
    case 2:
      return DialogUtils.createMessageDialog(this, id, "\u4ec0\u4e48\u662f\u793a\u4f8b\u5238?", "\u793a\u4f8b\u5238\u662f<a href='http://forum.example'>\u793a\u4f8b\u7f51</a>\u63d0\u4f9b\u7684\u4e00\u79cd\u865a\u62df\u8d27\u5e01\uff0c\u4e3b\u8981\u7528\u4e8e\u8d2d\u4e70\u8f6f\u4ef6\u548c\u6e38\u620f\u91cc\u7684\u5185\u5bb9\uff08\u5982\uff1a\u9053\u5177\u3001\u5173\u5361\u3001\u8f6f\u4ef6\u3001\u4f7f\u7528\u65f6\u957f\u7b49\uff09\u3002<br /><br />\u793a\u4f8b\u5238\u7684\u4ef7\u503c\uff1a<br />1\u5143\u53ef\u5151\u636210\u793a\u4f8b\u5238\u3002<br /><br />\u901a\u8fc7\u4ee5\u4e0b\u65b9\u5f0f\u7ed9\u793a\u4f8b\u5238\u5145\u503c\uff1a<br />\u652f\u4ed8\u5b9d<br />\u4fe1\u7528\u5361<br />\u7535\u8bdd\u5361", null);
    case 4:
      return DialogUtils.createConfirmDialog(this, id, "\u652f\u4ed8\u4e0d\u6210\u529f\uff0c\u65e0\u6548\u7684\u5e94\u7528KEY\u3002\n\u8bf7\u8054\u7cfb\u5ba2\u670d4000-000-000\u3002", null);
    case 5:
      return DialogUtils.createChoiceDialog(this, id, "\u793a\u4f8b\u5238\u4e0d\u8db3\uff0c\u8bf7\u60a8\u5145\u503c\u3002", "\u5145\u503c", "\u53d6\u6d88", this);
    case 6:
      return DialogUtils.createProgressDialog(this, id, "\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u52ff\u5173\u95ed\u7a0b\u5e8f\uff0c\u8bf7\u7a0d\u540e......", false, null);
    case 7:
    case 8:
    case 9:
    case 11:
      return DialogUtils.createConfirmDialog(this, id, "\u652f\u4ed8\u4e0d\u6210\u529f\uff0c\u8bf7\u786e\u5b9a\u60a8\u7684\u8d26\u6237\u5f53\u4e2d\u7684\u4f59\u989d\u5145\u8db3\u5e76\u7f51\u7edc\u8fde\u63a5\u6b63\u5e38\u3002\n\u8bf7\u8054\u7cfb\u5ba2\u670d4000-000-000\u3002", null);
    case 10:
      return DialogUtils.createRetryDialog(this, id, "\u652f\u4ed8\u4e0d\u6210\u529f\uff0c\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u662f\u5426\u91cd\u8bd5?", this);
    case 12:
      return DialogUtils.createMessageDialog(this, id, "\u5145\u503c\u8bf4\u660e", "\u5145\u503c\u793a\u4f8b\u5238\u5305\u62ec\u4ee5\u4e0b\u9014\u5f84\uff1a<br/><br/>\u652f\u4ed8\u5b9d\uff1a\u6dd8\u5b9d\u63d0\u4f9b\u7684\u5b89\u5168\u652f\u4ed8\u5de5\u5177\uff0c\u63a8\u8350\u652f\u4ed8\u5b9d\u7528\u6237\u4f7f\u7528\u3002<br/><br/>G\u5e01\u5151\u6362\uff1a\u793a\u4f8b\u8bba\u575b\u7684\u901a\u7528\u8d27\u5e01\u2014\u2014G\u5e01\uff0c\u53ef\u901a\u8fc7\u767b\u9646<a href='http://forum.example'>forum.example</a>\u53d1\u5e16\u83b7\u5f97\u3002<br/><br/>\u7535\u8bdd\u5361\uff1a\u79fb\u52a8\u548c\u8054\u901a\u8fd0\u8425\u5546\u7684\u5145\u503c\u5361\u3002<br/><br/>\u4fe1\u7528\u5361\uff08\u6682\u672a\u5f00\u901a\uff09", null);
    case 13:
      // For example, a balance of 100 and an amount of 25 give 75. That value is shown here and
      // returned by onResult for id 13.
      this.balance -= this.paymentInfo.getAmount();
      return DialogUtils.createMessageDialog(this, id, "\u652f\u4ed8\u6210\u529f", String.format("\u6d41\u6c34\u53f7:%s\u3002\u60a8\u7684\u4f59\u989d\u4e3a%d\u793a\u4f8b\u5238", new Object[] { this.orderNumber, Integer.valueOf(this.balance) }), this);
    case 14:
      return DialogUtils.createProgressDialog(this, id, "\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u7b49...", false, null);
    case 15:
      return DialogUtils.createConfirmDialog(this, id, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5\u3002", this);
    case 16:
      return DialogUtils.createConfirmDialog(this, id, this.smsTask.message, this);
    case 17:
      return DialogUtils.createProgressDialog(this, id, "\u53d1\u9001\u53ef\u80fd\u6301\u7eed1\u5206\u949f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...", false, null);
    case 18:
      return DialogUtils.createConfirmDialog(this, id, "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", null);
    case 19:
      return DialogUtils.createProgressDialog(this, id, "\u6b63\u5728\u83b7\u53d6\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e......", false, null);
    case 20:
      return DialogUtils.createMessageDialog(this, id, "\u8d2d\u4e70\u6210\u529f", this.smsTask.message, this);
    case 21:
      return DialogUtils.createConfirmDialog(this, id, this.smsTask.message, this);
    case 22:
      return DialogUtils.createConfirmDialog(this, id, "CPID\u4e3a\u5b57\u7b26\u4e32\u548c\u6570\u5b57\u4efb\u610f\u7ec4\u5408\uff0c\u4e0d\u80fd\u7531\u4e2d\u6587\u5b57\u7b26\u3001\u6807\u70b9\u7b26\u53f7\u6216\u7a7a\u683c\uff0c\u957f\u5ea6\u4e0d\u8d85\u8fc710\u4e2a\u82f1\u6587\u5b57\u7b26\u3002", this);
    case 23:
      return DialogUtils.createChoiceDialog(this, id, "\u60a8\u5df2\u7ecf\u53d6\u6d88\u4e86\u8d2d\u4e70\uff0c\u5c06\u4e0d\u4f1a\u83b7\u5f97\u76f8\u5e94\u5185\u5bb9\u3002\u662f\u5426\u5220\u9664\u521a\u6536\u5230\u7684\u8d2d\u4e70\u786e\u8ba4\u77ed\u4fe1\uff1f\u5982\u679c\u4e0d\u5220\u9664\u8bf7\u52ff\u5230\u77ed\u4fe1\u6536\u4ef6\u7bb1\u8fdb\u884c\u56de\u590d\u3002", "\u5220\u9664", "\u4e0d\u5220", this);
    case 24:
      // Html.fromHtml makes the font tag render as colored text in the dialog.
      CharSequence cs = Html.fromHtml("\u8d2d\u4e70\u786e\u8ba4\u77ed\u4fe1\u672a\u5220\u9664\uff0c\u5982\u9700\u8d2d\u4e70\u8bf7\u518d\u6b21\u53d1\u9001\u77ed\u4fe1\u6216\u91c7\u7528\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\uff0c<font color='red'>\u8bf7\u52ff\u5230\u77ed\u4fe1\u6536\u4ef6\u7bb1\u8fdb\u884c\u56de\u590d</font>\uff0c\u8c22\u8c22\uff01");
      return DialogUtils.createChoiceDialog(this, id, cs, "\u8fd4\u56de\u8d2d\u4e70\u9875", "\u8fd4\u56de\u5e94\u7528", this);
    case 25:
      return DialogUtils.createChoiceDialog(this, id, "\u8d2d\u4e70\u786e\u8ba4\u77ed\u4fe1\u5df2\u5220\u9664\uff0c\u5982\u9700\u8d2d\u4e70\u8bf7\u518d\u6b21\u53d1\u9001\u77ed\u4fe1\u6216\u91c7\u7528\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f\uff0c\u8c22\u8c22\uff01", "\u8fd4\u56de\u8d2d\u4e70\u9875", "\u8fd4\u56de\u5e94\u7528", this);
    case 26:
      return DialogUtils.createConfirmDialog(this, id, "\u652f\u4ed8\u8d85\u65f6\uff0c\u70b9\u51fb\u786e\u5b9a\u91cd\u65b0\u9a8c\u8bc1\u652f\u4ed8\u7ed3\u679c\u3002\u6700\u591a \u9700\u89811\u5206\u949f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...", this);
    case 27:
      // The first number is the SMS task's paid amount plus the stored paid SMS amount, so 10 and
      // 5 show 15. The pay name fills both string slots.
      return DialogUtils.createChoiceDialog(this, id, String.format("\u60a8\u5df2\u7ecf\u652f\u4ed8\u8fc7\u3010%d\u3011\u5143\u77ed\u4fe1\uff0c\u73b0\u5728\u53d6\u6d88\u53d1\u9001\u5c06\u4e0d\u80fd\u6210\u529f\u8d2d\u4e70\u3010%s\u3011\u3002\u5982\u53d6\u6d88\u53d1\u9001\u5df2\u4ed8\u91d1\u989d\u4e0d\u4f1a\u8fd4\u8fd8\uff0c\u53ea\u80fd\u8ba1\u7b97\u5230\u60a8\u4e0b\u6b21\u8d2d\u4e70\u3010%s\u3011\u4e2d\u3002\u8bf7\u518d\u6b21\u786e\u8ba4\u662f\u5426\u53d6\u6d88\u8fd9\u6b21\u652f\u4ed8\uff1f", new Object[] { Integer.valueOf(this.smsTask.getPaidAmount() + AppSettings.getPaidSmsAmount(this.getApplicationContext())), this.paymentInfo.getPayName(), this.paymentInfo.getPayName()}), "\u8fd4\u56de\u7ee7\u7eed\u652f\u4ed8", "\u786e\u8ba4\u53d6\u6d88", this);
    default:
      break;
    }

    // Ids not listed, such as 3, fall through to the superclass.
    return super.onCreateDialog(id);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Clears ByteStringConverter and EventCenter and resets three task states, so the next launch
    // starts without this activity's static data.
    ByteStringConverter.clear();
    EventCenter.clear();
    StringArrayTask.resetState();
    TextTask.resetState();
    SmsInfoTask.resetState();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    // Back is intercepted according to the current pay type: 2 returns to the pay task, 3 steps
    // back inside the SMS task, and 4 asks about the confirmation SMS.
    case KeyEvent.KEYCODE_BACK:
      switch (this.payType) {
      case 2:
        startPayTask();
        return true;
      case 3:
        this.smsTask.goBack();
        return true;
      case 4:
        showDialog(23);
        return true;
      default:
        // In "all" mode with a valid SMS amount, Back from pay type 1 returns to the pay task
        // instead of leaving.
        if ((this.payType == 1) && 
          (this.paymentInfo.getPayMethod().equals("all")) && (isValidAmount(this.paymentInfo.getAmount()))) {
          startPayTask();
          return true;
        }
        // When a balance extra exists, Back returns RESULT_CANCELED with the user name. Otherwise
        // it returns result code 1.
        if (getIntent().hasExtra("jifengquan_balance")) {
          if (this.userName != null) {
            getIntent().putExtra("key.username", this.userName);
          }
          setResult(0, getIntent());
        } else {
          setResult(1, getIntent());
        }
        // The amount is zeroed before the default Back handling runs.
        this.paymentInfo.setAmount(0);
        return super.onKeyDown(keyCode, event);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    // A dialog that is already showing is dismissed before it is prepared again.
    if (dialog.isShowing())
      dialog.dismiss();
  }
}

package app.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentezo.vending.cert.ApplyCertTask;
import com.zentezo.vending.cert.CertManager;
import com.zentezo.vending.fingerprint.FingerprintManager;
import com.zentezo.vending.pay.PayDialogBuilder;
import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.request.RequestMessage;
import com.zentezo.vending.util.AppInfo;
import com.zentezo.vending.util.DeviceInfo;
import com.zentezo.vending.util.EnvUtil;
import com.zentezo.vending.util.LogUtil;
import com.zentezo.vending.util.PurchaseHelper;

/**
 * Entry point for purchases. It holds the app credentials and the SDK keys. Messages and tasks
 * sent to handler run on the "mm-purchase" thread, not on the activity's thread.
 */
public final class PurchaseManager {

	Activity activity;
	Handler handler;

	String sdkAppId;
	String sdkAppKey;
	
	String deviceId;
	private boolean initialized = false;
	
	/**
	 * Set in the constructor from PurchaseHelper.isPhone(). When it is false, every request stops
	 * in checkEnvironment with ENV_NOTSUPPORT_PAD.
	 */
	Boolean useCmccSdk = true; 

	private String appSecret; 
	String appKey; 

	public PurchaseManager(Activity activity, String appKey, String appSecret, Boolean logOpen) {
		this.activity = activity;
		this.appSecret = appSecret;
		this.appKey = appKey;
		
		// These are static, so a second manager overwrites the values set by the first.
		LogUtil.appKey = appKey;
		
		AppInfo.init();
		AppInfo.packageName = activity.getApplicationInfo().packageName;
		
		this.deviceId = DeviceInfo.getDeviceId(this.activity);
		this.useCmccSdk = PurchaseHelper.isPhone();
		// Reset so a new manager does not inherit a busy flag left set earlier.
		ApplyCertTask.certInProgress = false;
		
		FingerprintManager.init(this.appKey, this.appSecret, this.activity);
		
		LogUtil.setLogEnabled(logOpen);

		// start() must come before getLooper(), which returns null for a thread that is not alive.
		HandlerThread handlerThread = new HandlerThread("mm-purchase");
		handlerThread.start();
		handler = new PurchaseHandler(this, handlerThread.getLooper(), appKey, appSecret);
	}

	/**
	 * 初始化sdk，获取sdk秘钥
	 */
	private ResultCode ensureInit() {
		ResultCode resultCode;

		if (!initialized) {
			int n;
			try {
				if (useCmccSdk) {
					n = com.ccit.wlan.a.f.a(this.activity, EnvUtil.getCertConfig());
				} else {
					n = com.ccit.wlan.n.a(this.activity, EnvUtil.getPadCertConfig());
				}
			} catch (Exception e) {
				LogUtil.log(2, "Purchase", "init mmclientsdk failure", e);
				return ResultCode.CERT_ORTHER_ERR;
			}

			// Answers 1 to 4 map to specific errors. Any other value counts as success.
			if (n == 1) {
				return ResultCode.CERT_IMEI_ERR;
			} else if (n == 2) {
				return ResultCode.CERT_APP_ERR;
			} else if (n == 3) {
				return ResultCode.CERT_CONFIG_ERR;
			} else if (n == 4) {
				return ResultCode.CERT_VALUE_ERR;
			}

			// 获取sdk秘钥
			if (useCmccSdk) {
				sdkAppKey = com.ccit.wlan.a.f.b();
				sdkAppId = com.ccit.wlan.a.f.a();
			} else {
				sdkAppId = com.ccit.wlan.n.b();
				sdkAppKey = com.ccit.wlan.n.c();
			}

			initialized = true;
		}
		
		resultCode = ResultCode.CERT_INIT_SUCCEED;
		return resultCode;
	}

	/**
	 * 显示交互界面，让用户选择要进行的支付方式，手机密码或者动态验证码
	 */
	void showDialog(final PaymentInfo dialogParams) {

		Boolean requireCode = dialogParams.isCodeRequired();

		// 是否是cmcc sdk
		dialogParams.setCmccSdk(useCmccSdk);

		final PayDialogBuilder builder = new PayDialogBuilder(activity, dialogParams);

		final Dialog dialog = builder.createDialog();

		if (requireCode) {
			OrderRequest orderRequest = new OrderRequest(dialogParams.getProductId(), false,
					dialogParams.getOrderCount(), dialogParams.getCallback());
			orderRequest.setPayInfo(dialogParams.getPayInfo());
			orderRequest.setAppKey(appKey);
			orderRequest.setAppSecret(appSecret);
			orderRequest.setActivity(activity);
			orderRequest.setOwner(PurchaseManager.this);
			orderRequest.setCmccSdk(useCmccSdk);
			orderRequest.setSdkAppId(sdkAppId);
			orderRequest.setSdkAppKey(sdkAppKey);
			orderRequest.setDeviceId(deviceId);
			
			Message m = handler.obtainMessage(2001);
			View.OnClickListener clickListener = new ConfirmClickListener(PurchaseManager.this, dialog, orderRequest, m);
			builder.setConfirmListener(clickListener);
		}
		
		View.OnClickListener clickListener = new VerifyClickListener(PurchaseManager.this, requireCode, dialog, dialogParams, builder);
		builder.setOkListener(clickListener);
		

		builder.setCancelListener(new CancelClickListener(PurchaseManager.this, dialog, dialogParams));

		
		// Continue okButton
		builder.setContinueListener(new ContinueClickListener(PurchaseManager.this, builder, dialogParams));

		try {
			// The toast comes before show(), so a dialog reopened after a wrong answer tells the
			// user why.
			if (dialogParams.answerWrong) {
				Toast.makeText(activity, "验证问题回答错误，请重试", Toast.LENGTH_LONG).show();
			}
			dialog.show();
		} catch (Exception e) {
			dialogParams.getCallback().onFailureWithData(ResultCode.BILL_DIALOG_SHOWERROR, null);
		}
	}

	/**
	 * 调用订购接口
	 */
	private void sendOrder(String productId, boolean multiPay, int orderCount, PurchaseCallback pcb) {

		Message m = handler.obtainMessage(2002);

		OrderRequest orderRequest = new OrderRequest(productId, multiPay, orderCount, pcb);

		if (multiPay || (!multiPay && orderCount > 0)) {

			// checkEnvironment already reports its own failure to pcb, so nothing more is sent
			// here when it returns false.
			if (checkEnvironment(pcb, orderRequest)) {
				if (null != productId) {
					orderRequest.setAppKey(appKey);
					orderRequest.setAppSecret(appSecret);
					orderRequest.setActivity(activity);
					orderRequest.setCmccSdk(useCmccSdk);

					orderRequest.setOwner(PurchaseManager.this);

					orderRequest.setSdkAppId(sdkAppId);
					orderRequest.setSdkAppKey(sdkAppKey);
					orderRequest.setDeviceId(deviceId);

					m.obj = orderRequest;

					new ApplyCertTask(m).start();

				} else {
					// Program error ;
					PurchaseHelper.notifyResult(ResultCode.ENV_PARAM_ERROR, null, orderRequest, pcb);
				}
			}

		} else {
			PurchaseHelper.notifyResult(ResultCode.BILL_INVALID_ORDERCOUNT, null, orderRequest, pcb);
		}
	}

	/**
	 * 检查支付环境
	 */
	private boolean checkEnvironment(PurchaseCallback pcb, RequestMessage reqMessage) {
		// network disable
		if (!EnvUtil.isNetworkAvailable(activity)) {
			PurchaseHelper.notifyResult(ResultCode.ENV_NETWORK_FAIL, null, reqMessage, pcb);

			return false;
		}

		// not cmcc user
		if (!EnvUtil.isCmccUser(activity) && useCmccSdk) {
			PurchaseHelper.notifyResult(ResultCode.ENV_NOT_CMCC, null, reqMessage, pcb);
			return false;
		}

		// Reached only when the CMCC path is off, and such devices are always rejected here.
		if (!useCmccSdk) {
			PurchaseHelper.notifyResult(ResultCode.ENV_NOTSUPPORT_PAD, null, reqMessage, pcb);
			return false;
		}

		if (null == appSecret || null == appKey) {
			// Program error ;
			PurchaseHelper.notifyResult(ResultCode.ENV_PARAM_ERROR, null, reqMessage, pcb);
			return false;
		}

		if (!CertManager.certReady) {
			// running, please retry later
			PurchaseHelper.notifyResult(ResultCode.ENV_INIT_RUNNING, null, reqMessage, pcb);
			return false;
		}
		
		// sdk init ;
		ResultCode initCode = ensureInit();
		if (!initCode.equals(ResultCode.CERT_INIT_SUCCEED)) {
			PurchaseHelper.notifyResult(initCode, null, reqMessage, pcb);
			return false;
		}

		return true;
	}

	public void setScreenSize(int pWidth, int pHeight) {
		EnvUtil.setScreenSize(pWidth, pHeight);
	}

	/**
	 * 初始化订购
	 */
	public void purchase(PurchaseCallback purchaseCallbackListener) {
		
		RequestMessage reqMessage = new RequestMessage();
		
		Boolean canContinue = checkEnvironment(purchaseCallbackListener, reqMessage);
		
		if (canContinue) {
			
			if (useCmccSdk) {
				// checkEnvironment already ran ensureInit successfully, so this call returns at
				// once.
				ResultCode initCode = ensureInit();
				if (!initCode.equals(ResultCode.CERT_INIT_SUCCEED)) {
					PurchaseHelper.notifyResult(initCode, null, reqMessage, purchaseCallbackListener);
					return;
				}

				int isOpen = com.ccit.wlan.a.f.c();

				if (isOpen != 0) {
					// start
					CertManager.certReady = false;
					new CertManager(activity, appKey).applyCertAsync(purchaseCallbackListener, reqMessage);
				}else{
					// send callback
					PurchaseHelper.notifyResult(ResultCode.CERT_INIT_SUCCEED, null, reqMessage, purchaseCallbackListener);
				}
			}else{
				// send callback
				PurchaseHelper.notifyResult(ResultCode.CERT_INIT_SUCCEED, null, reqMessage, purchaseCallbackListener);

			}
	
		}
	}

	/**
	 * 订购某个商品
	 */
	public void orderProduct(String productId, int orderCount, PurchaseCallback purchaseCallback) {
		LogUtil.productId = productId;
		sendOrder(productId, false, orderCount, purchaseCallback);
	}

}

/*
 * Drives certificate handling for one purchase request. applyCert calls f.a(appId, proxy).b() and
 * maps the integer it returns to a ResultCode. runCertFlow skips that call when f.c() returns 0
 * and otherwise wraps applyCert in listener callbacks; checkNetworkAndReply tests n.a(). Both
 * reply paths set arg1 on the Message shared with ApplyCertTask, send it, and then run Looper.loop
 * on the calling thread, so that thread needs a prepared Looper. The two-argument constructor
 * leaves message and listener null, so runCertFlow and checkNetworkAndReply need the four-argument
 * one.
 */
package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import com.zentezo.vending.base.CertRequestMessage;
import com.zentezo.vending.util.Logger;
import com.zentezo.vending.util.NetworkUtil;
import com.zentezo.vending.util.ResultNotifier;
import com.ccit.wlan.a.f;
import com.ccit.wlan.n;

import org.apache.http.HttpHost;

/**
 * Purchase certificate manager, handle cert flow.
 */
public class CertManager {
	private final  String tag="CertManager";
	/**
	 * Static and public; CertApplyRunnable sets it to true after every asynchronous run.
	 */
	public static Boolean certReady = true;
	private Context appContext;
	private String appId;
	private Message message;
	private PurchaseCallback listener;

	public CertManager(Context appContext, String appId) {
		this.appContext = appContext;
		this.appId = appId;
	}

	public CertManager(Context appContext, String appId,
			PurchaseCallback listener, Message message) {
		this.appContext = appContext;
		this.appId = appId;
		this.listener = listener;
		this.message = message;
	}

	public ResultCode applyCert() {
		ResultCode result = ResultCode.CERT_SUCCEED;
		// When a proxy host is found, it is wrapped as an HTTP host on port 80; otherwise proxy
		// stays null.
		String localProxy = NetworkUtil.getProxyHost(appContext);
		HttpHost proxy = null;
		if (localProxy != null) {
			proxy = new HttpHost(localProxy, 80, "http");
		}
		Logger.log(0, tag, "ip=" + NetworkUtil.getIp() + ",port=" + NetworkUtil.getPort() + ",appid=" + appId);
		int reCode = f
				.a(appId, proxy)
				.b();
		Logger.log(0, tag, "SidSignature result--〉" + reCode);

		// 0 keeps CERT_SUCCEED. Each value from 2 to 7 maps to its own code (for example, 6 gives
		// CERT_NETWORK_FAIL), and any other value, such as 1 or -1, gives CERT_ORTHER_ERR.
		if (reCode != 0) {// 证书获取失败
			Logger.log(1, tag, "applyforCert failure: " + reCode);
			if (reCode == 2) {
				result = ResultCode.CETRT_SID_ERR;
			} else if (reCode == 3) {
				result = ResultCode.CERT_PKI_ERR;
			} else if (reCode == 4) {

				result = ResultCode.CERT_PUBKEY_ERR;
			} else if (reCode == 5) {// 手机识别符上报失败

				result = ResultCode.CERT_IMSI_ERR;
			} else if (reCode == 6) {// 连接证书网络失败
				result = ResultCode.CERT_NETWORK_FAIL;
			} else if (reCode == 7) {// 证书SMS网络失败

				result = ResultCode.CERT_SMS_ERR;
			} else {// 其他错误
				result = ResultCode.CERT_ORTHER_ERR;
			}
		}
		return result;
	}

	public void applyCertAsync(PurchaseCallback lis, CertRequestMessage params) {
		new Thread(new CertApplyRunnable(this, lis, params)).start();
	}

	public void runCertFlow() {
			// 检查证书是否已经存在
		Boolean certExist = (f.c() == 0);

		if (certExist)
			{// 证书成功
			// The same arg1 value is sent after a successful applyCert further down.
			message.arg1 = 2000;
			message.sendToTarget();
			// Looper.loop does not return until the looper quits, so this thread stays in the loop
			// after replying.
			Looper.loop();
		} else {
			try {
				listener.onStart();
				ResultCode result = applyCert();
				// On failure the error goes to the listener through ResultNotifier and no Message
				// is sent; onFinish runs only on success.
				if (!result.equals(ResultCode.CERT_SUCCEED)) {
					ResultNotifier
							.notifyResult(result, null, (CertRequestMessage) message.obj, listener);
				} else {
					listener.onFinish();
					message.arg1 = 2000;
					message.sendToTarget();
					Looper.loop();
				}
			} catch (Exception e) {
				Logger.log(2, tag, "", e);
				ResultNotifier.notifyResult(ResultCode.CERT_EXCEPTION, null,
						(CertRequestMessage) message.obj, listener);
			}
		}
	}

	public void checkNetworkAndReply() {
		// 检查证书的网络状态
		Boolean hasSwitched = (n.a() == 0);

		if (hasSwitched) {
			message.arg1 = 2000;
			message.sendToTarget();
			Looper.loop();
		} else {
			// 通知用户错误
			message.arg1 = 2004;
			message.sendToTarget();
			Looper.loop();
		}
	}

}

package com.zentezo.vending.copyright;

import android.content.Context;

import app.purchase.ResultCode;

import com.zentezo.vending.base.CopyrightInfo;
import com.zentezo.vending.base.CopyrightRequestBase;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.Logger;
import com.zentezo.vending.util.NetworkUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Network copyright source, loads copyright declaration from server by network.
 */
public class NetworkCopyrightSource implements CopyrightSource {
	private Context context;
	/**
	 * Null until a failure, and not reset by a later success on the same instance.
	 */
	private ResultCode state;
public NetworkCopyrightSource(Context context)
{
	this.context=context;
}
	@Override
	public CopyrightInfo getCopyrightInfo() {
		return null;
	}

	@Override
	public Boolean validate(CopyrightRequestBase req, String sig) {
		return false;
	}

	@Override
	public String readCopyright(CopyrightRequestBase request) {
		String result = null;
		HttpClient httpClient = NetworkUtil.getHttpClient(
				context);
		if (httpClient == null) {
			state = ResultCode.COPYRIGHT_NETWORK_FAIL;

		} else {
			HttpPost httpPost = new HttpPost(NetworkUtil.getCopyrightUrl(context));

			CopyrightRequest copyrightReq = (CopyrightRequest) request;
			String postParam = null;
			try {
				postParam = copyrightReq.toString();
			} catch (Exception e) {
				Logger.log(2, "CopyrightNetwork", "failed to make copyright request", e);
				state = ResultCode.AUTH_SDK_ERROR;
				return result;
			}

			StringEntity params;
			try {
				params = new StringEntity(postParam);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				state = ResultCode.AUTH_SDK_ERROR;
				return result;
			}

			// Calling toString again builds a new body with a fresh timestamp, so the logged text
			// can differ from the body that was posted.
			Logger.log(0, "CopyrightNetwork", copyrightReq.toString());
			httpPost.setEntity(params);

			// The same HttpPost and body are sent each time; for example, a 500, then a thrown
			// IOException, then a 200 returns the third response.
			for (int retry = 0; retry < 3; retry++) {
				try {
					long before = System.currentTimeMillis();

					HttpResponse response = httpClient
							.execute(httpPost);
					long after = System.currentTimeMillis();
					Logger.log(0, "CopyrightNetwork", "Copyright Req/Resp Time: "
							+ (after - before));
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								"utf-8");
						Logger.log(0, "CopyrightNetwork", result);
						break;
					}
				} catch (Exception e) {
					Logger.log(2, "CopyrightNetwork", "network failed", e);
				}
			}

			// result stays null only when no try returned 200.
			if (result == null) {
				state = ResultCode.COPYRIGHT_NETWORK_FAIL;
				Logger.log(2, "CopyrightNetwork",
						"http response status code =" + state);
			}
		}

		return result;
	}

	@Override
	public ResultCode getState() {
		return state;
	}
}

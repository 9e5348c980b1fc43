package com.zentezo.vending.copyright;

import android.content.Context;

import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.Logger;
import com.zentezo.vending.util.NetworkUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Copyright declaration factory, gets valid copyright from local or network.
 */
public class CopyrightFactory {
	private final String tag = "CopyrightFactory";
	private List sources;
	private Context context;
	/**
	 * Static, so the last outcome is shared by every factory instance and every thread.
	 */
	private static ResultCode state = ResultCode.COPYRIGHT_SUCCEED;
	private CopyrightDeclaration copyright;

	private Boolean tryCopyrightSource(CopyrightRequest request,
			CopyrightSource source, String userId) {
		Boolean result = true;
		String appId = request.getAppId();
		String copyrightContent = source.readCopyright(request);

		if (copyrightContent == null) {
			state = source.getState();
			Logger.log(2, tag, " read copyright failed.code=" + state);
			return false;
		}
		try {
			copyright = CopyrightParser.parseCopyright(
					copyrightContent.getBytes(), "utf-8");
		} catch (Exception exc) {
			state = ResultCode.COPYRIGHT_PARSE_FAIL;
			Logger.log(2, tag, "copyright parse failed.code=" + state, exc);
			return false;
		}

		if (copyright == null) {
			state = ResultCode.COPYRIGHT_NOT_FOUND;
			Logger.log(2, tag, "copyright is null.code=" + state);
			return false;
		}

		if (!CopyrightUtil.verifyCopyright(copyrightContent, copyright, userId)) {
			copyright = null;
			state = ResultCode.COPYRIGHT_VALIDATE_FAIL;
			Logger.log(2, tag, "copyright verify failed, code=" + state);
			return false;
		} else {
			Logger.log(1, tag, "Copyright validate success");
		}

		// A declaration for another app passes only when its APPID is the literal 100000000000.
		if (!copyright.getAppId().equals(appId)) {
			if (!copyright.getAppId().equals("100000000000")) {
				state = ResultCode.COPYRIGHT_VALIDATE_FAIL;
				Logger.log(
						2,
						tag,
						"appid not same: " + appId + " - "
								+ copyright.getContentSignature().getAppUid());
				return false;
			}
		}

		// Cache hits are not written back; content from the file or the server is stored under the
		// request's imsi.
		if (source instanceof NetworkCopyrightSource
				|| source instanceof LocalCopyrightSource) {
			CopyrightCache cache = new CopyrightCache(context);
			cache.saveCopyright(appId, copyrightContent, request.getImsi());
		}
		state = ResultCode.COPYRIGHT_SUCCEED;
		return result;
	}

	public CopyrightFactory(Context appContext) {
		sources = new LinkedList();
		sources.add(new CopyrightCache(appContext));
		sources.add(new LocalCopyrightSource(appContext));
		sources.add(new NetworkCopyrightSource(appContext));
		context = appContext;
		copyright = null;
	}

	public ResultCode getState() {
		return state;
	}

	public CopyrightDeclaration fetchCopyright(CopyrightRequest request,
			PurchaseCallback response) {
		String imsi = NetworkUtil.getTaacCertificate();

		for (CopyrightSource source : (List<CopyrightSource>) sources) {
			// 更新copyright时，显示进度状态
			if (source instanceof NetworkCopyrightSource) {
				response.onClose();
			}

			if (!tryCopyrightSource(request, source, imsi)) {
				continue;
			}
			if (source instanceof NetworkCopyrightSource) {
				response.onProgress();
			}
			break;
		}

		// If every source fails, this is whatever the last attempt left (often null), and state
		// holds that source's failure code.
		return copyright;
	}

	public Boolean isCopyrightValid() {
		return getState().equals(ResultCode.COPYRIGHT_VALIDATE_FAIL) ? false
				: true;
	}
}

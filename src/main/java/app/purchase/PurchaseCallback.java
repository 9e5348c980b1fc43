package app.purchase;

import java.util.HashMap;

/**
 * Receives purchase outcomes. The HashMap argument may be null, because the shown callers pass
 * null.
 */
public interface PurchaseCallback{

	public abstract void onStart();

	public abstract void onResult(ResultCode resultCode);

	public abstract void onResultWithData(ResultCode resultCode, HashMap hashmap);

	public abstract void onFinish();

	public abstract void onFailure(ResultCode resultCode);

	public abstract void onFailureWithData(ResultCode resultCode, HashMap hashmap);

	public abstract void onProgress();

	public abstract void onClose();
}

/*
 * Receives a MailInfo through onRequest, or an int through the suffixed onIndex14.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.MailInfo;

public interface IntRequestListener {

	void onRequest(MailInfo request);

	void onIndex14(int errCode);
}

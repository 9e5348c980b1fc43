package com.zentezo.vending.copyright;

import android.util.Xml;

import com.zentezo.vending.base.CopyrightRequestBase;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.util.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

/**
 * Copyright declaration request to purchase server, makes XML string with
 * specified fields.
 */
public class CopyrightRequest extends CopyrightRequestBase {
	public CopyrightRequest(String appId, String programId) {
		setAppId(appId);
		setProgramId(programId);
	}

	@Override
	public String toString() {
		// Converts milliseconds to whole seconds and casts to int; for example, 5,250 ms gives 5.
		int requestTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		String original = getAppId() + "&" + getAppKey() + "&"
				+ requestTime;

		byte[] md5Arr = IdentifyApp.md5(original);
		if (md5Arr == null) {
			Logger.log(2, "CopyrightRequest", "md5 failure");
			throw new RuntimeException();
		}

		char str[] = new char[md5Arr.length * 2];
		int k = 0;
		char hexdigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		for (byte byte0 : md5Arr) {
			// Each byte becomes two hex digits, high nibble first, and & 0xf drops the sign bits
			// that >>> leaves; byte 0xAB (-85) gives 'A' then 'B'.
			str[k++] = hexdigits[byte0 >>> 4 & 0xf];
			str[k++] = hexdigits[byte0 & 0xf];
		}
		String aliveKey = new String(str);
		IdentifyApp.base64encode(aliveKey.getBytes());

		String requestString;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes an XML declaration with UTF-8 encoding and standalone set to true.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "applyCopyrightDeclaration");

			// version
			serializer.startTag("", "version");
			serializer.text("1.0.0");
			serializer.endTag("", "version");

			serializer.startTag("", "appuid");
			serializer.text(getAppId());
			serializer.endTag("", "appuid");

			serializer.startTag("", "programid");
			serializer.text(getAppId());
			serializer.endTag("", "programid");

			serializer.startTag("", "osid");
			serializer.text("9");
			serializer.endTag("", "osid");

			serializer.endTag("", "applyCopyrightDeclaration");
			serializer.endDocument();

			requestString = writer.toString();
		} catch (IllegalArgumentException e) {
			Logger.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		} catch (IllegalStateException e) {
			Logger.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		} catch (IOException e) {
			Logger.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		}

		return requestString;
	}
}

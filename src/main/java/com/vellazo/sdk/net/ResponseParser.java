/*
 * Turns reply bodies into result objects for ResponseListener.parseResponse. The JSON parsers
 * share one rule: a missing code counts as 200, and any other code is returned as an Integer,
 * which LoginRequester treats as a failure. Success results are lists, strings or a CardTypeList.
 * The XML parsers build a DOM and read attributes or element text. All of them throw on malformed
 * input, and the listeners shown here turn that into failure code 0.
 */
package com.vellazo.sdk.net;

import com.vellazo.sdk.charge.model.CardType;
import com.vellazo.sdk.charge.model.CardTypeList;
import com.vellazo.sdk.payment.sms.SmsChannelSelector;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Server replies are JSON objects whose "code" is 200 when the call succeeded; a reply with another
 * code parses to that code (an Integer), which LoginRequester hands to onFailure. SMS channel info and
 * the e-mail domain list are XML, like the SmsInfo.xml and array.xml assets.
 */
public class ResponseParser {

    /** [name, uid, email, token] of a sign-in, registration or name check. */
    public static Object parseLoginInfo(String text) throws JSONException {
        JSONObject reply = new JSONObject(text);
        // optInt with a default of 200 lets a reply without a code pass as a success; for example,
        // {"code":301} returns the Integer 301.
        if (reply.optInt("code", 200) != 200) {
            return reply.getInt("code");
        }
        ArrayList<String> info = new ArrayList<String>();
        // optString with a null default leaves absent fields as null in the list, so the order
        // name, uid, email, token stays fixed.
        info.add(reply.optString("name", null));
        info.add(reply.optString("uid", null));
        info.add(reply.optString("email", null));
        info.add(reply.optString("token", null));
        return info;
    }

    public static Object parseBalance(String text) throws JSONException {
        return field(text, "balance");
    }

    public static Object parseSessionId(String text) throws JSONException {
        return field(text, "session");
    }

    /** The serial number of a payment. */
    public static Object parsePayResult(String text) throws JSONException {
        return field(text, "number");
    }

    public static String parseText(String text) throws JSONException {
        // There is no code check here: a reply without "text" throws.
        return new JSONObject(text).getString("text");
    }

    public static Integer parseChargeResult(String text) throws JSONException {
        // Unlike the other parsers, this returns the code itself even when it is 200, and a
        // missing code throws.
        return new JSONObject(text).getInt("code");
    }

    public static Object parseCardTypes(String text) throws JSONException {
        JSONObject reply = new JSONObject(text);
        if (reply.optInt("code", 200) != 200) {
            return reply.getInt("code");
        }
        // The getters throw on any missing field, so one bad entry fails the whole list.
        JSONArray types = reply.getJSONArray("types");
        CardTypeList list = new CardTypeList();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            CardType cardType = new CardType();
            cardType.code = type.getString("code");
            cardType.name = type.getString("name");
            cardType.cardNumberLength = type.getInt("cardNumberLength");
            cardType.passwordLength = type.getInt("passwordLength");
            // The JSON key is "amounts", which differs from the field's name.
            cardType.amountOptions = type.getString("amounts");
            list.types.add(cardType);
        }
        return list;
    }

    /** &lt;smsinfo operator=".."&gt;&lt;channel id number amount content/&gt;...&lt;/smsinfo&gt; */
    public static SmsChannelSelector parseSmsInfo(String xml) throws Exception {
        Element root = parseXml(xml);
        SmsChannelSelector selector = new SmsChannelSelector();
        selector.operatorId = root.getAttribute("operator");
        // getElementsByTagName searches all descendants in document order, so nested channel
        // elements are included as well.
        NodeList channels = root.getElementsByTagName("channel");
        for (int i = 0; i < channels.getLength(); i++) {
            Element channel = (Element) channels.item(i);
            // Each channel becomes an array of four strings, in the order id, number, amount,
            // content.
            selector.channels.add(new String[] { channel.getAttribute("id"), channel.getAttribute("number"),
                    channel.getAttribute("amount"), channel.getAttribute("content") });
        }
        return selector;
    }

    /** The texts of the &lt;item&gt; elements. */
    public static ArrayList parseList(String xml) throws Exception {
        NodeList items = parseXml(xml).getElementsByTagName("item");
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.getLength(); i++) {
            // getTextContent includes the text of child elements, and trim strips the whitespace
            // around it.
            list.add(items.item(i).getTextContent().trim());
        }
        return list;
    }

    private static Object field(String text, String name) throws JSONException {
        JSONObject reply = new JSONObject(text);
        int code = reply.optInt("code", 200);
        // Boxing the code as Object gives both branches one type; a code of 200, or no code at
        // all, returns the named field.
        return code == 200 ? reply.getString(name) : (Object) code;
    }

    private static Element parseXml(String xml) throws Exception {
        // A new factory and builder are made for each call; the factory defaults leave namespace
        // processing off.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }
}

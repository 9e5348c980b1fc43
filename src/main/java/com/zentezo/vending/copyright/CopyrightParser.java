package com.zentezo.vending.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Copyright declaration XML parser,transfer copyright from xml format to Java
 * representation.
 */
public class CopyrightParser {
  public static CopyrightDeclaration parseCopyright(byte[] bytes, String encoding) throws IOException, XmlPullParserException {
    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    XmlPullParser pullParser = factory.newPullParser();
    pullParser.setInput(new ByteArrayInputStream(bytes), encoding);

    CopyrightDeclaration copyright = null;
    for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
      switch (eventType) {
      case XmlPullParser.START_TAG:

        String tagStart = pullParser.getName();

        if ("MM_Application_Copyright_Declaration".equals(tagStart)) {
          // A second root element would replace the declaration built so far.
          copyright = new CopyrightDeclaration();
        } else if ("APPID".equals(tagStart)) {
          copyright.setAppId(pullParser.nextText());
        } else if ("contentSignature".equals(tagStart)) {
          // Reusing an existing signature object merges a repeated contentSignature block into the
          // first one, with later values overwriting earlier ones.
          if (copyright.getContentSignature() == null) {
            copyright.setContentSignature(new ContentSignature());
          }
          parseContentSignature(copyright.getContentSignature(), pullParser);
        } else if ("copyrightSignature".equals(tagStart)) {
          if (copyright.getCopyrightSignature() == null) {
            copyright.setCopyrightSignature(new CopyrightSignature());
          }

          parseCopyrightSignature(copyright.getCopyrightSignature(), pullParser);
        }
        break;
      }
    }

    return copyright;
  }

  private static void parseContentSignature(ContentSignature contentSig, XmlPullParser pullParser) throws IOException,
      XmlPullParserException {
    // Starts from the current event, which is the contentSignature start tag itself; it matches no
    // field and is skipped.
    for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
      String tagEnd = null;
      switch (eventType) {
      case XmlPullParser.START_TAG:
        String tag = pullParser.getName();
        if ("APPUID".equals(tag)) {
          // nextText reads the element's text and leaves the parser on its end tag, so the loop's
          // next() moves past it.
          contentSig.appUid = pullParser.nextText();
        } else if ("programID".equals(tag)) {
          contentSig.programId = pullParser.nextText();
        } else if ("certificate".equals(tag)) {
          contentSig.certificate = pullParser.nextText();
        } else if ("signature".equals(tag)) {
          contentSig.signature = pullParser.nextText();
        } else if ("digest".equals(tag)) {
          // Only digest goes through a setter; the other fields are assigned directly.
          contentSig.setDigest(pullParser.nextText());
        }
        break;
      case XmlPullParser.END_TAG:
        tagEnd = pullParser.getName();
        if ("contentSignature".equals(tagEnd)) {
          // Returns while the parser sits on this end tag, so the caller's next() continues after
          // the block.
          return;
        }
        break;
      }
    }
  }

  private static void parseCopyrightSignature(CopyrightSignature copyrightSig, XmlPullParser pullParser) throws IOException,
      XmlPullParserException {
    for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
      String tagEnd = null;
      switch (eventType) {
      case XmlPullParser.START_TAG:
        String tag = pullParser.getName();
        if ("signature".equals(tag)) {
          copyrightSig.signature = pullParser.nextText();
        } else if ("digest".equals(tag)) {
          copyrightSig.digest = pullParser.nextText();
        }
        break;
      case XmlPullParser.END_TAG:
        tagEnd = pullParser.getName();
        if ("copyrightSignature".equals(tagEnd)) {
          return;
        }
        break;
      }
    }
  }
}

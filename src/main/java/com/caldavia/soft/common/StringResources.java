package com.caldavia.soft.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.caldavia.soft.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class contains all string resources used by this SDK.
 *
 * The strings are read from XML resources of the selected language and
 * kept in a map by their key names.
 *
 */
public class StringResources {

  // Will not use the String resources in android.
  // Will manually map them to the actual code instead.
  private static HashMap strings = new HashMap();

  private static final StringResources INSTANCE = new StringResources();

  /**
   * Gets the singleton instance of the {@link StringResources}.
   *
   * @return the singleton instance of StringResources
   */
  public synchronized static StringResources getInstance() {
    return INSTANCE;
  }

  private StringResources() {

  }

  /**
   * Get the String at the specified id.
   *
   * @param resourceId the resource id or key
   * @return the string at the specified id
   */
  public String getString(String resourceId) {
    String res;

    if (resourceId.length() == 7) {
      res = (String) strings.get("LS_SDK_RSPMSG_" + resourceId);
      if (res != null) {
        return res;
      }
    }

    if (resourceId.length() == 6) {
      res = (String) strings.get("LS_UI_RSPMSG_" + resourceId);
      if (res != null) {
        return res;
      }
    }

    res = (String) strings.get("LS_UNKNOWN"); // 載入失敗訊息。
    return res;
  }

  /**
   * Parses the specified resource
   *
   * @param parser The parser across the resource INPUT
   * @return The parsed data OUTPUT
   * @throws XmlPullParserException
   * @throws IOException
   */
  private List parseEntries(XmlResourceParser parser)
      throws XmlPullParserException, IOException {
    int event = parser.getEventType();
    List entries = null;
    StringEntry entry = null;

    while ( event != XmlPullParser.END_DOCUMENT ) {
      String name;

      switch ( event ) {
        case XmlPullParser.START_DOCUMENT:
          entries = new ArrayList();
          break;

        case XmlPullParser.START_TAG:
          name = parser.getName();
          if ("string".equals(name)) {
            entry = new StringEntry();

            String key = parser.getAttributeValue(0);

            event = parser.next();
            String value = null;
            if ( event == XmlPullParser.TEXT )
              value = parser.getText();

            if ( key == null || value == null )
              throw new IOException();

            entry.setKey(key);
            entry.setValue(value);
          }
          break;

        case XmlPullParser.END_TAG:
          name = parser.getName();
          if ("string".equals(name)) {
            if (entries != null)
              entries.add(entry);
            entry = null;
          }
          break;
      }

      event = parser.next();
    }

    return entries;
  }

  /**
   * Loads the {@link HashMap} with the strings in the specified language.
   *
   * @param languageCode 1 for Traditional Chinese, 2 for Simplified Chinese, otherwise English
   */
  public synchronized void loadLanguage(Context context, int languageCode) {

    XmlResourceParser parser = null;

    Resources res = null;

    // Pick the appropriate xml file
    switch (languageCode) {
      case 1: // Chinese Hant
        res = context.getResources();
        parser = res.getXml(R.xml.caldavia_soft_sdk_zh_hant_strings);
        break;
      case 2: // Chinese Hans
        res = context.getResources();
        parser = res.getXml(R.xml.caldavia_soft_sdk_zh_hans_strings);
        break;
      default: // English is default
        res = context.getResources();
        parser = res.getXml(R.xml.caldavia_soft_sdk_en_strings);
        break;
    }

    strings = new HashMap();
    List<StringEntry> entries;

    try {

      entries = parseEntries(parser);

      for (StringEntry entry : entries) {

        strings.put(entry.getKey(), entry.getValue());
      }

    } catch (XmlPullParserException | IOException e) {

      e.printStackTrace();
    } finally {
      parser.close();
    }

  }



}

package com.caldavia.soft.common;

/**
 * A key/value pair read from a string resource XML.
 */
class StringEntry {
  private String key = "";
  private String value = "";

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public StringEntry() {}

}

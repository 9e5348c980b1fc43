package com.zentezo.vending.copyright;

/**
 * Java representation of APP copyright declaration.
 */
public class CopyrightDeclaration {
  /**
   * No constructor sets these, so each stays null until its setter is called.
   */
  private String appId;
  private ContentSignature contentSignature;
  private CopyrightSignature copyrightSignature;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setContentSignature(ContentSignature contentSignature) {
    this.contentSignature = contentSignature;
  }

  public void setCopyrightSignature(CopyrightSignature copyrightSignature) {
    this.copyrightSignature = copyrightSignature;
  }

  public ContentSignature getContentSignature() {
    return contentSignature;
  }

  public CopyrightSignature getCopyrightSignature() {
    return copyrightSignature;
  }
}

package com.evvania.ipm.gui;

import com.evvania.kmsshared.KMSLog;

import unnamed.LicenseFieldProvider;

class ShowIpmMessageActivity$IpmCommandHandler {
  private LicenseFieldProvider textProcessor = new LicenseFieldProvider();
  
  ShowIpmMessageActivity$IpmCommandHandler(ShowIpmMessageActivity activity) {}
  
  public void reportStatistics(String jsonData)
  {
    KMSLog.debug("Callback script", "Report stat - do nothing.");
  }
  
  public String getTemplateSubstitutionText(String tag)
  {
    return this.textProcessor.getValue(tag.substring(1));
  }
  
  public void openUrl(String urlString) {}
}

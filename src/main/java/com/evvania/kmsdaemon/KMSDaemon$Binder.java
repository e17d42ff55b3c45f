package com.evvania.kmsdaemon;

import android.os.Binder;

public class KMSDaemon$Binder extends Binder {
  private KMSDaemon daemon;
  
  public KMSDaemon$Binder(KMSDaemon daemon)
  {
    this.daemon = daemon;
  }
  
  public final KMSDaemon getDaemon()
  {
    return this.daemon;
  }
}

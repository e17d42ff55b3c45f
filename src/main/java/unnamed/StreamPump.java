package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class StreamPump implements Runnable {
   private final byte[] buffer;
   private final InputStream input;
   private final OutputStream output;

   StreamPump(InputStream input, OutputStream output) {
      if(input != null && output != null) {
         this.buffer = new byte[8192];
         this.input = input;
         this.output = output;
      } else {
         throw new IllegalArgumentException();
      }
   }

   @Override
   public final void run() {
      try {
         while(true) {
            int read = this.input.read(this.buffer);
            if(read == -1) {
               break;
            }

            this.output.write(this.buffer, 0, read);
         }
      } catch (Exception e) {
         ;
      }

   }
}

package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
   public static int copy(InputStream input, OutputStream output) throws IOException {
      byte[] buffer = new byte[8192];
      int total = 0;

      int read;
      do {
         read = input.read(buffer);
         if(read > 0) {
            output.write(buffer, 0, read);
            total += read;
         }
      } while(read != -1);

      return total;
   }

   public static int copy(InputStream input, OutputStream output, int length) throws IOException {
      if(length <= 0) {
         throw new IllegalArgumentException();
      } else {
         byte[] buffer = new byte[8192];
         int remaining = length;

         int total;
         int read;
         for(total = 0; remaining > 0; remaining -= read) {
            int chunk;
            if(remaining < 8192) {
               chunk = remaining;
            } else {
               chunk = 8192;
            }

            read = input.read(buffer, 0, chunk);
            if(read == -1) {
               // stream ended before the expected length
               break;
            }

            if(read > 0) {
               output.write(buffer, 0, read);
               total += read;
            }
         }

         return total;
      }
   }

   public static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (Exception e) {
            ;
         }
      }

   }
}

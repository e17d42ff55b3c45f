package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.ArrayList;
import java.util.List;

public final class MessageDatabase implements IpmContentStore {
   private static final Object LOCK = new Object();
   private final IpmContentDbHelper helper;

   public MessageDatabase(Context context) {
      this.helper = new IpmContentDbHelper(context);
   }

   @Override
   public final long addMessage(IpmMessageSeverityEnum severity, String title, String announcement, String content, IpmMessageManager.MessageContentEnum contentType, boolean forceShow) {
      ContentValues values = new ContentValues();
      values.put("ipm_severity", Integer.valueOf(IpmContentDbHelper.severityToInt(severity)));
      values.put("ipm_title", title);
      values.put("ipm_announcment", announcement);
      values.put("ipm_content", content);
      values.put("ipm_content_type", Integer.valueOf(IpmContentDbHelper.contentTypeToInt(contentType)));
      String forceShowColumn = "ipm_message_force_show";
      byte forceShowValue;
      if(forceShow) {
         forceShowValue = 1;
      } else {
         forceShowValue = 0;
      }

      values.put(forceShowColumn, Integer.valueOf(forceShowValue));
      synchronized(LOCK) {
         SQLiteDatabase database = this.helper.getWritableDatabase();
         long rowId = database.insert("ipm_display_content", (String)null, values);
         database.close();
         return rowId;
      }
   }

   @Override
   public final void removeMessage(long id) {
      synchronized(LOCK) {
         SQLiteDatabase database = this.helper.getWritableDatabase();
         String whereClause = "ipm_dipslay_message_id = ?";
         String[] whereArgs = new String[]{String.valueOf(id)};
         database.delete("ipm_display_content", whereClause, whereArgs);
         database.close();
      }
   }

   @Override
   public final IpmMessage getMessage(long id) {
      synchronized(LOCK) {
         SQLiteDatabase database = this.helper.getReadableDatabase();
         String[] columns = null;
         Cursor cursor = database.query("ipm_display_content", columns, "ipm_dipslay_message_id=?", new String[]{String.valueOf(id)}, (String)null, (String)null, (String)null, (String)null);
         IpmMessage message;
         if(cursor != null) {
            cursor.moveToFirst();

            try {
               message = readMessage(cursor);
            } finally {
               cursor.close();
               database.close();
            }
         } else {
            database.close();
            message = null;
         }

         return message;
      }
   }

   @Override
   public final List getAllMessages() {
      synchronized(LOCK) {
         SQLiteDatabase database = this.helper.getReadableDatabase();
         Cursor cursor = database.query("ipm_display_content", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
         List result;
         if(cursor != null && cursor.moveToFirst()) {
            ArrayList messages = new ArrayList();

            try {
               do {
                  messages.add(readMessage(cursor));
               } while(cursor.moveToNext());
            } finally {
               cursor.close();
               database.close();
            }

            result = messages;
         } else {
            if(cursor != null) {
               cursor.close();
            }

            database.close();
            result = null;
         }

         return result;
      }
   }

   private static IpmMessage readMessage(Cursor cursor) {
      int id = cursor.getInt(0);
      IpmMessageSeverityEnum severity = IpmContentDbHelper.intToSeverity(cursor.getInt(1));
      String title = cursor.getString(2);
      String announcement = cursor.getString(3);
      String content = cursor.getString(4);
      IpmMessageManager.MessageContentEnum contentType = IpmContentDbHelper.intToContentType(cursor.getInt(5));
      boolean forceShow = false;
      if(cursor.getInt(6) > 0) {
         forceShow = true;
      }

      return new IpmMessage(id, severity, title, announcement, content, contentType, forceShow);
   }
}

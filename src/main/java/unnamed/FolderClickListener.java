/*
 * Routes clicks in the SelectFolderActivity folder picker, using each row's Integer tag as its
 * FolderListAdapter position. Back climbs one directory or returns to the root list, root rows
 * open a storage location, folder rows descend, file rows start AvScanFilesActivity on that file,
 * and scan buttons pass their position to onPositionChosen. It reads and writes the activity's
 * currentPath and atRoot, then refreshes the adapter so the list matches them.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.R;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.gui.SelectFolderActivity;

import java.io.File;
import java.util.ArrayList;

public final class FolderClickListener
  implements View.OnClickListener
{
  private SelectFolderActivity parent;
  
  public FolderClickListener(SelectFolderActivity parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(View v)
  {
    if ((v.getId() == R.id.BackBtn) || (v.getId() == R.id.BackBtnLayout))
    {
      // Paths loaded here always end in a slash, so dropping the last character gives the bare
      // path; e.g. with "/sdcard" among the root paths, "/sdcard/" returns to the root list
      // instead of climbing to "/".
      if (((ArrayList) SelectFolderActivity.getRootPaths(this.parent)).contains(this.parent.currentPath.substring(0, this.parent.currentPath.length() - 1)))
      {
        this.parent.atRoot = true;
      }
      else
      {
        // getParentFile drops the trailing slash, e.g. "/sdcard/music/" gives "/sdcard", so one is
        // appended; a parent of "/" already ends in a slash, and "/" itself has no parent and
        // returns to the root list.
        File parentFile = new File(this.parent.currentPath).getParentFile();
        if (parentFile == null) {
          this.parent.atRoot = true;
        } else if (parentFile.toString().endsWith("/")) {
          SelectFolderActivity.callLoadFolder(this.parent, parentFile.toString());
        } else {
          SelectFolderActivity.callLoadFolder(this.parent, parentFile.toString() + "/");
        }
      } } else if ((v.getId() != R.id.ScanBtnLayout) && (v.getId() != R.id.ScanBtn))
    {
      // At the root, position 1 is internal memory and position n of 2 or more is root path n-2,
      // e.g. position 2 loads the first root path plus a slash.
      int i = ((Integer)v.getTag()).intValue();
      if (this.parent.atRoot)
      {
        switch (i)
        {
        case 1: 
          SelectFolderActivity.callLoadFolder(this.parent, "/");
          break;
        default: 
          SelectFolderActivity.callLoadFolder(this.parent, (String)((ArrayList) SelectFolderActivity.getRootPaths(this.parent)).get(i - 2) + "/");
        }
        
        
        this.parent.atRoot = false;
      }
      else
      {
        if (i == 0) {
          // Position 0 is the header row; returning here skips the unpress and refresh below.
          return;
        }
        // Folders occupy positions 1 to folderNames.length and files follow; e.g. with 3 folders,
        // position 5 gives index 4, a file, which is scanned rather than opened.
        if (i - 1 >= this.parent.folderNames.length)
        {
          Intent intent = new Intent(this.parent, AvScanFilesActivity.class);
          intent.putExtra("SCAN_PATH", this.parent.currentPath + this.parent.getFileName(i - 1));
          this.parent.startActivity(intent);
          return;
        }
        SelectFolderActivity.callLoadFolder(this.parent, this.parent.currentPath + this.parent.getEntryPath(i - 1) + "/");
      }
    }
    else
    {
      Integer tag = (Integer)v.getTag();
      
      this.parent.onPositionChosen(tag.intValue());
    }
    
    // Clears the pressed look and redraws the list so it reflects the new path and atRoot.
    v.setPressed(false);
    
    SelectFolderActivity.getAdapter(this.parent).notifyDataSetChanged();
  }
}

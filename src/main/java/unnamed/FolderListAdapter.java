/*
 * Builds the rows of the SelectFolderActivity folder picker from the activity's state rather than
 * from item objects. Row 0 is always a header holding the Back button and current path; at the
 * root the remaining rows are internal memory and the root storage paths, otherwise the folders
 * and then the files of currentPath. Every row and scan button is tagged with its position and
 * wired to the activity's shared click listener, which FolderClickListener reads to navigate, and
 * focus and key listeners are attached for D-pad movement.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.SelectFolderActivity;

public final class FolderListAdapter
  extends BaseAdapter
{
  private SelectFolderActivity parent;
  
  public FolderListAdapter(SelectFolderActivity parent)
  {
    this.parent = parent;
  }
  
  public final int getCount()
  {
    // At the root: header, internal memory and one row per root path, e.g. 2 paths give 4 rows.
    // Elsewhere: header plus folders plus files, a null array counting as 0, e.g. 3 folders and 2
    // files give 6.
    return 
      (this.parent.atRoot ? 
      SelectFolderActivity.getRootPaths(this.parent).size() + 2 : 
      (SelectFolderActivity.getFileNames(this.parent) == null ? 0 : SelectFolderActivity.getFileNames(this.parent).length) + (this.parent.folderNames == null ? 0 : this.parent.folderNames.length) + 1);
  }
  
  public final Object getItem(int position)
  {
    return null;
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup group)
  {
    View itemView;
    // The header is inflated fresh on every call because its layout differs from the item layout.
    if (position == 0)
    {
      itemView = (LinearLayout)SelectFolderActivity.getInflater(this.parent).inflate(SelectFolderActivity.getBackItemLayout(this.parent), null);
      TextView textView = (TextView)itemView.findViewById(R.id.TextView01);
      Button backButton = (Button)itemView.findViewById(R.id.BackBtn);
      bindScanButtons(itemView, position);
      itemView.setOnFocusChangeListener(this.parent);
      if (this.parent.atRoot)
      {
        backButton.setEnabled(false);
        Drawable drawable = this.parent.getResources().getDrawable(SelectFolderActivity.getBackDisabledIcon(this.parent));
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
        // intrinsic size first or the icon would draw with no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        backButton.setCompoundDrawables(drawable, null, null, null);
        textView.setText("");
        // At the root the Back button is disabled with its own icon and gets no click listener,
        // and the scan layout is hidden when applyMenuTheme returns false.
        if (!this.parent.applyMenuTheme()) {
          itemView.findViewById(R.id.ScanBtnLayout).setVisibility(View.INVISIBLE);
        }
      }
      else
      {
        Drawable drawable = this.parent.getResources().getDrawable(SelectFolderActivity.getBackIcon(this.parent));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        
        backButton.setEnabled(true);
        backButton.setCompoundDrawables(drawable, null, null, null);
        
        backButton.setOnClickListener(SelectFolderActivity.getListener(this.parent));
        itemView.findViewById(R.id.BackBtnLayout).setOnClickListener(SelectFolderActivity.getListener(this.parent));
        textView.setText(this.parent.currentPath);
      }
      SelectFolderActivity.callAttachScanKeys(this.parent, itemView);
    }
    else
    {
      TextView textView = null;
      // A recycled view is reused only when it is not a header (it has no BackBtn), since header
      // and item layouts differ.
      if ((convertView == null) || ((convertView != null) && (convertView.findViewById(R.id.BackBtn) != null)))
      {
        itemView = (LinearLayout)SelectFolderActivity.getInflater(this.parent).inflate(SelectFolderActivity.getItemLayout(this.parent), null);
      }
      else
      {
        itemView = convertView;
      }
      bindScanButtons(itemView, position);
      itemView.setOnFocusChangeListener(this.parent);
      textView = (TextView)itemView.findViewById(R.id.TextView01);
      
      itemView.setOnClickListener(SelectFolderActivity.getListener(this.parent));
      itemView.setTag(Integer.valueOf(position));
      ImageView imageView = (ImageView)itemView.findViewById(R.id.ImageView01);
      if (this.parent.atRoot)
      {
        // Position 1 is internal memory; position 2's label depends on
        // AppUtils.isFeatureSupported; later positions are labelled external memory.
        switch (position)
        {
        case 1: 
          imageView.setImageResource(SelectFolderActivity.getPhoneIcon(this.parent));
          textView.setText(R.string.str_av_select_folder_internal_memory);
          break;
        case 2: 
          imageView.setImageResource(SelectFolderActivity.getCardIcon(this.parent));
          if (AppUtils.isFeatureSupported()) {
            textView.setText(R.string.str_av_select_folder_external_memory);
          } else {
            textView.setText(R.string.str_av_select_folder_internal_extended_memory);
          }
          break;
        default: 
          imageView.setImageResource(SelectFolderActivity.getCardIcon(this.parent));
          textView.setText(R.string.str_av_select_folder_external_memory);
        }
        
      }
      else
      {
        String fileName = null;
        // Same split as FolderClickListener: indices below folderNames.length are folders, the
        // rest files, and both getters receive position-1. A null name leaves a reused view's old
        // text in place.
        if (position - 1 < this.parent.folderNames.length)
        {
          imageView.setImageResource(SelectFolderActivity.getFolderIcon(this.parent));
          fileName = this.parent.getEntryPath(position - 1);
        }
        else
        {
          imageView.setImageResource(SelectFolderActivity.getFileIcon(this.parent));
          fileName = this.parent.getFileName(position - 1);
        }
        
        if (fileName != null) {
          textView.setText(fileName);
        }
      }
      SelectFolderActivity.callAttachBackKeys(this.parent, itemView);
    }
    return itemView;
  }
  
  /**
   * Tags both the scan layout and the scan button with the row position and routes their clicks to
   * the shared listener, which passes the tag to onPositionChosen.
   */
  private void bindScanButtons(View targetView, int position)
  {
    View scanView = targetView.findViewById(R.id.ScanBtnLayout);
    scanView.setTag(Integer.valueOf(position));
    scanView.setOnClickListener(SelectFolderActivity.getListener(this.parent));
    
    // The value of getSubscriptionType is used as the button's left drawable resource id.
    scanView = targetView.findViewById(R.id.ScanBtn);
    ((Button)scanView).setCompoundDrawablesWithIntrinsicBounds(this.parent.getSubscriptionType(), 0, 0, 0);
    scanView.setOnClickListener(SelectFolderActivity.getListener(this.parent));
    scanView.setTag(Integer.valueOf(position));
  }
}

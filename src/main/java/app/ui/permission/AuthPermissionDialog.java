/*
 * A full-screen dialog fragment that shows a description with a close button and a permission
 * button. onCreateView inflates the layout, onViewCreated binds both buttons and the text, and
 * onResume stretches the window. Each button click dismisses the dialog and then reports to the
 * callback, first closing for close and permission request for the permission button.
 */
package app.ui.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gao.gao.purify.R;

public class AuthPermissionDialog extends DialogFragment implements View.OnClickListener {
   /**
    * Passed through the constructor only, so it is not restored if the system recreates the
    * fragment; such a dialog closes at once.
    */
   public final AuthPermissionCallback callback;
   public final String description;

   /**
    * The no-arg form leaves both description and callback null; the fragment framework uses this
    * constructor when it re-creates a fragment.
    */
   public AuthPermissionDialog() {
      this(null, null);
   }

   public AuthPermissionDialog(String description, AuthPermissionCallback callback) {
      this.callback = callback;
      this.description = description;
   }

   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.callback == null) this.dismissAllowingStateLoss();
   }

   public void onClick(View v) {
      // Both branches dismiss before they notify, so the callback runs while the dialog is already
      // being removed.
      if (v.getId() == R.id.iv_auth_close) {
         this.dismiss();
         this.callback.onCloseClicked();
      } else if (v.getId() == R.id.tv_auth_permission) {
         this.dismiss();
         this.callback.onPermissionRequested();
      }

   }

   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the fragment adds the returned view to its container itself.
      return inflater.inflate(R.layout.dialog_auth_permission, container, false);
   }

   public void onResume() {
      // Set in onResume because the dialog window exists by then.
      android.view.WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
      params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
      params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
      this.getDialog().getWindow().setAttributes(params);
      // The size is applied before super.onResume() runs.
      super.onResume();
   }

   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      view.findViewById(R.id.iv_auth_close).setOnClickListener(this);
      view.findViewById(R.id.tv_auth_permission).setOnClickListener(this);
      ((TextView)view.findViewById(R.id.tv_auth_desc)).setText(this.description);
      super.onViewCreated(view, savedInstanceState);
   }
}

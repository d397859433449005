/*
 * Receives the two choices the user can make in AuthPermissionDialog.
 */
package app.ui.permission;

public interface AuthPermissionCallback {
   void onCloseClicked();

   void onPermissionRequested();
}

/*
 * Handles one Dexter permission request. A grant goes straight to the onGranted callback. A
 * rationale request shows an explanation dialog whose buttons continue or cancel the pending
 * request. A denial shows a dialog built from the constructor's title, message and primary button.
 * The explanation text comes from the InstanceManager build configs and depends on which
 * permission is requested. In every dialog, the privacy-policy button's click handler is replaced
 * after the dialog is shown, so it opens PrivacyPolicyActivity for an Activity context and
 * otherwise dismisses the dialog.
 */
package com.tordaria.ingosdk.android.listener

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.ui.activity.PrivacyPolicyActivity
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog
import com.karumi.dexter.DexterActivity
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * showSettingsButtonIfPermanentlyDisabled matters only on denial. primaryButtonAction runs from
 * the denied dialog's first button, whatever permission was requested.
 */
class ConfigurablePermissionListener(
        val onGranted: (PermissionGrantedResponse?) -> Unit,
        val context: Context,
        val deniedTitle: String,
        val deniedMessage: String,
        val primaryButtonTextId: Int,
        val primaryButtonAction: () -> Unit,
        val showSettingsButtonIfPermanentlyDisabled: Boolean
): PermissionListener
{
    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
        onGranted(response)
    }

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
        val privacyPolicyTitle = InstanceManager.getBuildConfigs().permissionExplanationTitle
        // A null request gives an empty name, which falls to the else branch of
        // getMessageForPermissionRationale and produces an empty message.
        val permissionName = permission?.name ?: ""
        val permissionMessage = getMessageForPermissionRationale(permissionName)
        // Next resumes the request so that Dexter can show the system prompt. Cancel cancels it,
        // and so would the privacy button's listener here, but that listener is replaced just
        // below.
        val alertDialog = ShowAlertDialog.showAlertDialog(context, DexterActivity::class.java, privacyPolicyTitle, permissionMessage,
                R.string.ingo_next, DialogInterface.OnClickListener { _, _ ->
            token?.continuePermissionRequest()
        },
                R.string.cancel, DialogInterface.OnClickListener { _, _ ->
            token?.cancelPermissionRequest()
        },
                R.string.ingo_view_privacy_policy, DialogInterface.OnClickListener { _, _ ->
            token?.cancelPermissionRequest()
        })
        // Setting the button view's own click listener bypasses the dialog's automatic dismiss.
        // With an Activity context, the explanation therefore stays open behind the privacy policy
        // and the token is still pending.
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
            // The intent sets no FLAG_ACTIVITY_NEW_TASK, so only an Activity context can start it.
            // Other contexts cancel the request and dismiss.
            if (context is Activity) {
                showPrivacyPolicyActivity()
            } else {
                token?.cancelPermissionRequest()
                alertDialog.dismiss()
            }
        }
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        // The settings variant needs all three conditions: the flag on, a non-null response, and a
        // permanent denial. A denial that is not permanent takes the else branch.
        if (showSettingsButtonIfPermanentlyDisabled && response != null && response.isPermanentlyDenied) {
            val alertDialog = ShowAlertDialog.showAlertDialog(context, DexterActivity::class.java, deniedTitle, deniedMessage,
                    primaryButtonTextId, DialogInterface.OnClickListener { _, _ ->
                primaryButtonAction()
            },
                    R.string.ingo_open_settings, DialogInterface.OnClickListener { _, _ ->
                val intent = Intent()
                // This opens the system details page for this app's package, where the user can
                // grant the permission by hand.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            },
                    R.string.ingo_view_privacy_policy, DialogInterface.OnClickListener { _, _ ->
            })
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                if (context is Activity) {
                    showPrivacyPolicyActivity()
                } else {
                    alertDialog.dismiss()
                }
            }
        } else {
            // This branch is reached when the denial is not permanent, the response is null, or
            // the settings option is off. Here -1 and null fill the slot that holds the settings
            // button in the branch above.
            val alertDialog = ShowAlertDialog.showAlertDialog(context, DexterActivity::class.java, deniedTitle, deniedMessage,
                    primaryButtonTextId, DialogInterface.OnClickListener { _, _ ->
                primaryButtonAction()
            },
                    -1, null,
                    R.string.ingo_view_privacy_policy, DialogInterface.OnClickListener { _, _ ->
            })
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                if (context is Activity) {
                    showPrivacyPolicyActivity()
                } else {
                    alertDialog.dismiss()
                }
            }
        }
    }

    private fun showPrivacyPolicyActivity() {
        // No FLAG_ACTIVITY_NEW_TASK is added, and both callers check that context is an Activity
        // before calling.
        val intent = Intent(context, PrivacyPolicyActivity::class.java)
        intent.putExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", false)
        context.startActivity(intent)
    }

    // Camera and both location permissions map to configured explanation texts. Any other name,
    // including the empty name from a null request, gives an empty string.
    private fun getMessageForPermissionRationale(permissionName: String): String {
        return when (permissionName) {
            Manifest.permission.CAMERA -> InstanceManager.getBuildConfigs().permissionExplanationCamera
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> InstanceManager.getBuildConfigs().permissionExplanationLocation
            else -> ""
        }
    }
}

// Stand-in for CustomDialog.setEnableImmersiveMode, which the DialogX that is served (0.0.49) lacks:
// that DialogX never lays a dialog under the system bars, which is what false asks for.
package com.example.module.xuexijihua.ui

import com.kongzue.dialogx.dialogs.CustomDialog

fun CustomDialog.setEnableImmersiveMode(enable: Boolean): CustomDialog = this

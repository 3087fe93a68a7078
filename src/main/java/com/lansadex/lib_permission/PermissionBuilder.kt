package com.lansadex.lib_permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Calls onGranted at once when every permission is held. Otherwise it asks the system (unless
 * isNeverAsk is set, which calls onDenied without asking) and calls back with the answer.
 */
class PermissionBuilder(internal val permissions: List<String>) {
    private var neverAsk = false
    private var denied: () -> Unit = {}
    private var granted: () -> Unit = {}

    fun isNeverAsk(never: Boolean) = apply { neverAsk = never }
    fun onDenied(callback: () -> Unit) = apply { denied = callback }
    fun onGranted(callback: () -> Unit) = apply { granted = callback }

    fun build(context: Context) {
        when {
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED } -> granted()
            neverAsk || context !is FragmentActivity -> denied()
            else -> context.supportFragmentManager.beginTransaction()
                .add(PermissionFragment().also { it.builder = this }, "PermissionFragment").commit()
        }
    }

    internal fun answer(allGranted: Boolean) = if (allGranted) granted() else denied()
}

/** A fragment without a view that asks for the permissions and hands the answer to its builder. */
class PermissionFragment : Fragment() {
    internal var builder: PermissionBuilder? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        builder?.answer(result.isNotEmpty() && result.values.all { it })
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = builder?.permissions ?: return
        launcher.launch(permissions.toTypedArray())
    }
}

package com.selledex.spzhwz.ui.home

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Asks for read access to external storage when it has not been granted yet. */
class ReadStoragePermissionRequester(
    val homeFragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // requireContext throws when the fragment is detached, so invoke only while attached.
        if (ContextCompat.checkSelfPermission(
                homeFragment.requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Reached only while the permission is not granted.
            homeFragment.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), HomeFragment.DEFAULT_FLAG)
        }
    }
}

/*
 * Builds a ViewModelProvider.Factory bound to one activity. It constructs the home and splash view
 * models by hand and passes that activity into each.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The app's one view-model factory: the home screen's ConnectViewModel and the splash's SplashViewModel. */
object ViewModelFactories {
    @JvmStatic
    fun create(activity: Activity): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // isAssignableFrom also matches a requested supertype, so the order of checks
                // matters. A request for ViewModel itself fits both and gets a ConnectViewModel.
                if (modelClass.isAssignableFrom(ConnectViewModel::class.java)) {
                    return ConnectViewModel(activity, ConnectRepository()) as T
                }
                if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
                    return SplashViewModel(activity) as T
                }
                // Any other class fails at once instead of returning null.
                throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
            }
        }
    }
}

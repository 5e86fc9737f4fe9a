// STAND-IN for androidx.activity.ComponentActivity (the served AAR does not work with
// Compose's desktop jars):
// a plain android.app.Activity that is a LifecycleOwner and ViewModelStoreOwner, built on the
// JVM (desktop) lifecycle artifacts. [composeHost] is set by the stand-in setContent(). The back key
// goes first to the content's back handlers (NavHost's) through its navigation-event dispatcher;
// only when none takes it does the activity do the platform's back (finish).
package androidx.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.OnBackCompletedFallback

open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner, HasDefaultViewModelProviderFactory,
    NavigationEventDispatcherOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry
    override val viewModelStore: ViewModelStore = ViewModelStore()

    /** Like Android's default: constructs ViewModel() or AndroidViewModel(Application) subclasses reflectively. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // Only a no-argument or an (Application) constructor is looked up here. The androidx
        // default factory can also build models that take a SavedStateHandle; this one throws
        // NoSuchMethodException for those.
        override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
            val c = modelClass.java
            return if (AndroidViewModel::class.java.isAssignableFrom(c))
                c.getConstructor(Application::class.java).newInstance(application)
            else c.getConstructor().newInstance()
        }
    }

    private val backInput = DirectNavigationEventInput()

    override val navigationEventDispatcher: NavigationEventDispatcher =
        NavigationEventDispatcher(object : OnBackCompletedFallback {
            override fun onBackCompletedFallback() = platformBack()
        }).apply { addInput(backInput) }

    @Suppress("DEPRECATION")
    private fun platformBack() = super.onBackPressed()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = backInput.backCompleted()

    /** Not Android API: the headless Compose scene hosting this activity's content (tests drive it). */
    var composeHost: ComposeHost? = null
        internal set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }
    override fun onStart() { super.onStart(); registry.handleLifecycleEvent(Lifecycle.Event.ON_START) }
    override fun onResume() { super.onResume(); registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
    override fun onPause() { registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE); super.onPause() }
    override fun onStop() { registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP); super.onStop() }

    private val pendingResults = HashMap<Int, (Int, android.content.Intent?) -> Unit>()
    private var nextRequestCode = 0x1000

    /** Not Android API: the stand-in launchers' request codes and their result handlers. */
    internal fun registerForResult(handler: (Int, android.content.Intent?) -> Unit): Int =
        nextRequestCode++.also { pendingResults[it] = handler }

    internal fun unregisterForResult(requestCode: Int) { pendingResults.remove(requestCode) }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        val handler = pendingResults.remove(requestCode)
        if (handler != null) handler(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val handler = pendingResults.remove(requestCode) ?: return
        handler(RESULT_OK, android.content.Intent()
            .putExtra(androidx.activity.result.contract.ActivityResultContracts.EXTRA_PERMISSIONS, permissions)
            .putExtra(androidx.activity.result.contract.ActivityResultContracts.EXTRA_PERMISSION_GRANT_RESULTS, grantResults))
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        composeHost?.close(); composeHost = null
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }
}

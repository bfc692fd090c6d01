package com.veltavo.tve

import android.app.Activity
import android.content.Intent
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import java.io.File
import java.lang.reflect.Method
import java.time.Duration
import org.junit.rules.ExternalResource
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.sonic.SonicServerStandIn

/**
 * Runs each test in a class loader of its own, as a fresh process would: the app loads its event
 * modules once per process (EventTrackerModules, startupModule), and Robolectric shares a class loader
 * between tests of the same instrumentation; a package name that matches no class gives each test its own.
 * Tests that start the app (StartedApp) run under it, with `@Config(application = TveApplication::class)`.
 */
class FreshProcessRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .addInstrumentedPackage("appstart.process.${method.declaringClass.name}.${method.name}")
            .build()

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /** As Android does, the manifest's content providers are created before the application's onCreate. */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** The process ends with the test: the crash handlers its app set (the JVM's default handler) go with it. */
    override fun finallyAfterTest(method: FrameworkMethod) {
        super.finallyAfterTest(method)
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }
}

/**
 * The app started the way Android would start it, with Robolectric as the host: TveApplication (the
 * manifest's), the sonic stand-in serving [dataFile] on the loopback port the app's settings name, an
 * online default network, the launcher activity and each activity it starts in turn. After the test the
 * stand-in stops and the app's and Luna's Koin graphs close.
 */
class StartedApp(dataFile: File = SonicServerStandIn.defaultDataFile()) : ExternalResource() {

    val server: SonicServerStandIn = SonicServerStandIn.start(dataFile, 8080)

    private val started = mutableListOf<ActivityController<out Activity>>()

    override fun after() {
        stopKoin()
        LunaKoinContext.koinApplication.close()
        server.close()
    }

    /** Starts the launcher activity and follows the activities it starts until Luna's main screen shows its first page. */
    fun launch(): LunaMainActivity {
        var activity = open()
        while (activity !is LunaMainActivity) {
            activity = start(waitFor { shadowOf(activity).nextStartedActivity } ?: error("$activity started no activity"))
        }
        // The first page has shown once its container holds texts.
        waitFor { visibleTexts(activity.findViewById(com.veltavo.luna.mobile.R.id.luna_main_container)).takeIf { it.isNotEmpty() } }
        return activity
    }

    /** Starts the launcher activity on an online device, as Android would, and returns it. */
    fun open(): Activity {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // The host device is online: its default network has internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // As Android does, callbacks registered during the app's start hear of the default network.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        // The device decodes AAC (Robolectric has no decoders): a pass-through decoder stands in, as the stand-in's
        // AAC frames hold 16-bit silence.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AAC_DECODER).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AACObjectLC })).build()).build())
        ShadowMediaCodec.addDecoder(AAC_DECODER, ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) })
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the activity that [intent] resolves to, as Android would, and takes it to resumed. */
    fun start(intent: Intent): Activity {
        val name = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { started += it }.get()
    }

    /** The user leaves the app (home): each started activity still in the foreground pauses and stops. */
    fun background() {
        started.forEach { controller ->
            val state = (controller.get() as LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        }
        // The process lifecycle reports the stop 700 ms after the last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The user presses back in [activity]: as Android does with a finished activity, it pauses, stops and is destroyed. */
    fun back(activity: Activity) {
        activity.onBackPressed()
        check(activity.isFinishing) { "$activity did not finish on back" }
        started.single { it.get() === activity }.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the view showing [text] in [activity] (the nearest clickable view holding it) and starts the activity that the tap starts, if any. */
    fun tap(activity: Activity, text: String): Activity? {
        click(activity.window.decorView, text)
        return startNext(activity)
    }

    /** Starts the activity that [activity] starts next, once it does (for up to 60 s), or answers null. */
    fun startNext(activity: Activity): Activity? = waitFor { shadowOf(activity).nextStartedActivity }?.let(::start)

    /** Taps "The Sea" on the home page, then [episode] on the show's page, and returns the page it opens. */
    fun openEpisode(episode: String): Activity {
        val show = tap(launch(), "The Sea")!!
        waitFor { visibleTexts(show).takeIf { episode in it } }
        return tap(show, episode)!!
    }

    /** Clicks the view showing [text] under [root] (the nearest clickable view holding it). */
    fun click(root: View, text: String) {
        control(root, text).performClick()
    }

    /** The control showing [text] under [root]: the nearest clickable view holding it. */
    fun control(root: View, text: String): View {
        val views = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        val shown = views.filter { it.isShown }.ifEmpty { error("\"$text\" is not shown in $root") }
        // A view showing just the text, before one whose text holds it.
        val view = shown.firstOrNull { (it as? TextView)?.text?.toString() == text } ?: shown.first()
        return generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }
    }

    /** The user drags the player's time bar on [page] from its start to [fraction] of its length and lets go there (a drag's touch events). */
    fun dragTimeBar(page: Activity, fraction: Float) {
        val bar = page.findViewById<View>(com.veltavo.videoplayer.R.id.timeBar)
        check(bar.isShown) { "the time bar is not shown" }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0.05f, MotionEvent.ACTION_MOVE to fraction, MotionEvent.ACTION_UP to fraction).forEach { (action, at) ->
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bar.width * at, bar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main looper and the app's background work run until [probe] answers, for up to 60 s (a loaded machine is slow). */
    fun <T> waitFor(probe: () -> T?): T? {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            probe()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The texts that [view] shows, one per shown text view, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // A Compose view (a badge) shows its texts through its semantics.
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    companion object {
        private const val AAC_DECODER = "device.aac.decoder"

        /** A copy of the shipped stand-in data with [edit] made to it (a test's own config or items). */
        fun dataWith(edit: JsonObject.() -> Unit): File {
            val data = JsonParser.parseString(SonicServerStandIn.defaultDataFile().readText()).asJsonObject.apply(edit)
            return File.createTempFile("sonic-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        }

        /** The resource of [data] with this [id]. */
        fun resource(data: JsonObject, id: String): JsonObject =
            data.getAsJsonArray("resources").map { it.asJsonObject }.single { it.get("id").asString == id }
    }
}

/*
 * Builds a popup with two track lists, audio and captions, and turns taps on their rows into
 * events for the caller. The caller pushes track lists and selections in through the set and
 * select methods, and each adapter stores them. The adapters draw rows through TrackViewHolder,
 * which shows a check mark on the row equal to the adapter's current selection. A tap goes back
 * through the adapter: audio taps emit on trackSelectedEvents, and caption taps emit on
 * selectionEvents as a track paired with an enabled flag. Both lists share one ScrollStateTracker,
 * and show() must set the dismiss listener before dismissEvents can fire.
 */
package com.veltavo.playerview.tracks

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.veltavo.playerview.utils.DefaultPopupWindowFactory
import com.veltavo.playerview.utils.PlayerPopupWindowFactory
import com.veltavo.tracks.MediaTrack2
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.ScrollStateTracker
import com.veltavo.utils.SmoothScrollLayoutManager
import com.veltavo.videoplayer.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class AudioSubtitlePopup(private val parentView: ViewGroup, button: View, private val popupWindowFactory: PlayerPopupWindowFactory = DefaultPopupWindowFactory()) : CombinedTrackSelectionView {
    object AudioSubtitlePopupFactory : TrackSelectionViewFactory.CombinedTrackViewFactory {
        override fun create(parent: ViewGroup, button: View) = AudioSubtitlePopup(parent, button)
    }

    /**
     * Lazy, so the window is only built on first use, after popupView has been assigned; an eager
     * initializer here would run before popupView and receive null.
     */
    val popupWindow: PopupWindow by lazy {
        popupWindowFactory.create(parentView, popupView).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(BitmapDrawable(null, ""))
        }
    }
    /**
     * Declared before popupView on purpose: Kotlin runs property initializers in declaration
     * order, and popupView's apply block reads isLargeScreen and the titles, which would still be
     * false or null if these were moved below it.
     */
    private val isLargeScreen = parentView.resources.getBoolean(R.bool.largeScreen)
    private val audioLangTitle = parentView.context.getString(R.string.audio_lang_title)
    private val captionLangTitle = parentView.context.getString(R.string.caption_lang_title)
    public val audioTitle get() = audioLangTitle
    public val captionTitle get() = captionLangTitle

    val popupView: View = LayoutInflater.from(parentView.context)
        .inflate(R.layout.v2_dt_audio_subtitle_popup, parentView, false)
        .apply {
            // The trigger button is made visible as soon as the popup is constructed, before any
            // tracks arrive.
            button.visibility = View.VISIBLE
            findViewById<TextView>(R.id.audioTitle).text = audioTitle
            findViewById<TextView>(R.id.captionTitle).text = captionTitle
            // Closing goes through this class's dismiss(), which clears the dismiss listener
            // first, so the close button never emits on dismissEvents.
            findViewById<AppCompatImageButton>(R.id.closeButton)?.setOnClickListener {
                dismiss()
            }
            if(isLargeScreen){
                findViewById<TextView>(R.id.audioTitle).contentDescription = "Audio"
                findViewById<TextView>(R.id.captionTitle).contentDescription = "Subtitles"
                findViewById<AppCompatImageButton>(R.id.closeButton).contentDescription = "audioSubtitleCloseButton"
            }
        }
    /**
     * One tracker is registered on both recyclers, so scrollStateEvents merges scrolling from
     * either list.
     */
    private val scrollListener = ScrollStateTracker()
    private val dismissSubject = PublishSubject.create<Unit>()
    private val trackSelectedSubject = PublishSubject.create<TrackViewModel>()
    private val userSelectionSubject = PublishSubject.create<Pair<TrackViewModel, Boolean>>()
    private val audioAdapter = AudioTrackAdapter()
    private val captionAdapter = CaptionTrackAdapter()

    private val audioRecycler = popupView.findViewById<RecyclerView>(R.id.audio_container).apply {
        layoutManager = SmoothScrollLayoutManager(context)
        adapter = audioAdapter
        addOnScrollListener(scrollListener)
    }
    private val captionRecycler = popupView.findViewById<RecyclerView>(R.id.caption_container).apply {
        layoutManager = SmoothScrollLayoutManager(context)
        adapter = captionAdapter
        addOnScrollListener(scrollListener)
    }
    private val preferences = ResourcesWrapper(parentView.context)

    override val dismissEvents: Observable<Unit> get() = dismissSubject
    override val scrollStateEvents get() = scrollListener.observeScrollState().map { Unit }
    override val trackSelectedEvents: Observable<TrackViewModel>
        get() = trackSelectedSubject

    override fun setAudioTracks(tracks: List<TrackViewModel>) {
        // The adapter's setter redraws only when the new list differs from the current one.
        audioAdapter.tracks = tracks
    }

    /**
     * A non-user call always replaces the selection, but a user call only applies when nothing is
     * selected yet; for example, with A selected, (B, true) is ignored while (B, false) selects B.
     */
    override fun selectAudioTrack(track: TrackViewModel, isUserSelection: Boolean) {
        if (audioAdapter.selectedTrack == null || !isUserSelection) {
            audioAdapter.selectedTrack = track
        }
    }

    override fun setCaptionTracks(tracks: List<TrackViewModel>) {
        // The caption adapter prepends its own "off" entry, so the row count is one more than the
        // filtered input.
        captionAdapter.setTracks(tracks)
    }

    /**
     * The same rule as selectAudioTrack, applied to the caption list.
     */
    override fun selectTrack(track: TrackViewModel, isUserSelection: Boolean) {
        if (captionAdapter.selectedTrack == null || !isUserSelection) {
            captionAdapter.selectedTrack = track
        }
    }

    override val selectionEvents: Observable<Pair<TrackViewModel, Boolean>> get() = userSelectionSubject

    override fun show() {
        popupWindow.run {
            // The listener is set on every show because dismiss() clears it; outside touches then
            // report through dismissSubject.
            setOnDismissListener { dismissSubject.onNext(Unit) }
            showAtLocation(parentView, Gravity.TOP or Gravity.END, 0, 0)
        }
    }

    override fun dismiss() {
        popupWindow.run {
            // The listener is removed before closing, so a dismiss made in code emits nothing and
            // only dismissals by the user reach dismissEvents.
            setOnDismissListener(null)
            if (isShowing) {
                dismiss()
            }
        }
    }

    inner class AudioTrackAdapter : Adapter<TrackViewHolder>() {
        var tracks: List<TrackViewModel> = listOf()
            set(value) {
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        var selectedTrack: TrackViewModel? = null
            set(value) {
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        /**
         * Tapping the row that is already selected does nothing; otherwise the selection moves and
         * the new track is emitted once.
         */
        val onItemSelected: (TrackViewModel) -> Unit = {
            if (it != selectedTrack) {
                selectedTrack = it
                trackSelectedSubject.onNext(it)
            }
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            holder.bind(tracks[position], selectedTrack,
                    MediaTrack2.TrackType.AUDIO,
                    onItemSelected)
        }

        override fun getItemCount() = tracks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_dt_track_item_layout, parent, false)
            return TrackViewHolder(view)
        }
    }

    inner class CaptionTrackAdapter : Adapter<TrackViewHolder>() {
        private var tracks: List<TrackViewModel> = listOf()

        // The "off" entry always comes first; incoming "none" tracks are dropped
        fun setTracks(value: List<TrackViewModel>) {
            tracks = listOf(TrackViewModel.fromResources(preferences)) + value.filter { it.id != "none" }
            // When the input has no usable tracks, for example an empty list or one holding only
            // "none", the list is just the off entry, and it becomes selected if nothing was
            // selected before.
            if (tracks.size == 1 && selectedTrack == null) {
                selectedTrack = tracks.first()
            }
            notifyDataSetChanged()
        }

        var selectedTrack: TrackViewModel? = null
            set(value) {
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        // Choosing "none" reports the previously selected track as disabled
        private val onItemSelected: (TrackViewModel) -> Unit = {
            if (it != selectedTrack) {
                // Example: with "en" selected, tapping the off row emits (en, false), and tapping
                // "fr" emits (fr, true); with nothing selected, tapping off falls back to the off
                // entry itself and emits (off, false).
                val lastSelected = when {
                    it.id == "none" -> selectedTrack
                    else -> it
                } ?: it
                selectedTrack = it
                userSelectionSubject.onNext(lastSelected to (it.id != "none"))
            }
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            // The second assignment after onItemSelected is a no-op when the value is unchanged,
            // because the setter compares before redrawing.
            holder.bind(tracks[position], selectedTrack, MediaTrack2.TrackType.CAPTION) {
                onItemSelected(it)
                selectedTrack = it
            }
        }

        override fun getItemCount() = tracks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_dt_track_item_layout, parent, false)
            return TrackViewHolder(view)
        }
    }


    inner class TrackViewHolder(itemView: View) : ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.track_name)
        val checkView: View = itemView.findViewById<ImageView>(R.id.track_selected)
        val itemContainer: View = itemView.findViewById<ConstraintLayout>(R.id.track_item_container)
        fun bind(item: TrackViewModel, selectedItem: TrackViewModel?,
                 trackType: MediaTrack2.TrackType,
                 onClick: (TrackViewModel) -> Unit) {
            titleView.text = item.label
            // Accessibility labels are only written on large screens, and every other track type
            // leaves them untouched.
            if(isLargeScreen){
                when(trackType){
                    MediaTrack2.TrackType.AUDIO->{
                        if(item.id == "none"){
                            checkView.contentDescription = "Audio_CheckMark_Off"
                        }else{
                            checkView.contentDescription = "Audio_CheckMark_${item.label}"
                        }
                        titleView.contentDescription = "Audio_lang"
                    }
                    MediaTrack2.TrackType.CAPTION->{
                        if(item.id == "none"){
                            checkView.contentDescription = "Subtitle_CheckMark_Off"
                        }else{
                            checkView.contentDescription = "Subtitle_CheckMark_${item.label}"
                        }
                        titleView.contentDescription = "Subtitles_lang"
                    }
                    else -> {}
                }
            }
            // INVISIBLE rather than GONE keeps the space of the check mark, so row text stays
            // aligned whether or not a row is selected.
            checkView.visibility = if (item == selectedItem) View.VISIBLE else View.INVISIBLE
            itemContainer.setOnClickListener { onClick(item) }
        }
    }
}

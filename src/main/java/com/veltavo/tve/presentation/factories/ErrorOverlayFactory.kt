/*
 * Inflates an error overlay for a Failure and returns it without attaching it to the parent.
 * ErrorStateMapper turns the failure into the title, message and button text shown. The retry
 * button calls the caller's handler and takes focus when the app is not in touch mode. On
 * television the need-help title and link are shown, with the link text taken from the features
 * config when it has a help URL.
 */
package com.veltavo.tve.presentation.factories

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.veltavo.ahcgo.R
import com.veltavo.luna.features.content.ContentStore
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.tve.AppFlags
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.utils.isTelevision
import com.veltavo.tve.utils.ErrorStateMapper
import com.veltavo.tve.utils.isAccessibilityServiceActive
import com.veltavo.luna.di.KoinComponent
import org.koin.core.inject

/**
 * Builds the error overlay with a retry button and, on TV, a help link.
 */
class ErrorOverlayFactory : ContentStore, KoinComponent {

    /**
     * Injected through Koin on first access; read only on television, for the help URL.
     */
    private val useCase: ConfigStore by inject()

    override fun createErrorOverlay(
        parent: ViewGroup,
        errorState: Failure,
        retryHandler: () -> Unit,
    ): View {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view.
        val view =
            inflater.inflate(R.layout.tve_error_overlay, parent, false) as ViewGroup

        val tvErrorTitle = view.findViewById<AppCompatTextView>(R.id.error_title)
        val txtErrorMessage = view.findViewById<AppCompatTextView>(R.id.error_message)
        val btnRetry = view.findViewById<AppCompatButton>(R.id.retry_button)
        val txtNeedHelpTitle: View = view.findViewById<AppCompatTextView>(R.id.txtNeedHelp)
        val txtNeedHelpUrl = view.findViewById<AppCompatTextView>(R.id.needHelpLinkTxt)

        val context = parent.context
        // This shadows the errorState parameter, so every later read uses the mapped model rather
        // than the raw Failure.
        val errorState = ErrorStateMapper().toModel(context!!, errorState)

        tvErrorTitle.apply {
            // TextUtils.isEmpty is true for null as well as "", so a missing title hides the view
            // instead of leaving a blank line.
            visibility = if (TextUtils.isEmpty(errorState.title)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = errorState.title
        }
        txtErrorMessage.text = errorState.message
        btnRetry.text = errorState.buttonText

        if (context.isTelevision()) {
            txtNeedHelpTitle.visibility = View.VISIBLE
            txtNeedHelpUrl.visibility = View.VISIBLE
            // If the config, its urls or helpUrl is null, the link keeps the text from the layout.
            useCase.getFeaturesConfig()?.urls?.helpUrl?.let {
                txtNeedHelpUrl.text = it
            }
        }

        btnRetry.setOnClickListener {
            retryHandler()
        }

        // Focus matters only for D-pad or remote navigation; in touch mode the button is left
        // unfocused.
        if (!AppFlags.isTouchMode) {
            btnRetry.requestFocus()
        }

        // On television the text views take focus only while an accessibility service is active,
        // so a screen reader can reach them and the remote skips them otherwise.
        if (context.isTelevision()) {
            val isAccessibilityFocusable = isAccessibilityServiceActive(context)
            txtErrorMessage.isFocusable = isAccessibilityFocusable
            tvErrorTitle.isFocusable = isAccessibilityFocusable
            txtNeedHelpTitle.isFocusable = isAccessibilityFocusable
            txtNeedHelpUrl.isFocusable = isAccessibilityFocusable
        }

        return view
    }
}

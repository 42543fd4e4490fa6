/*
 * Embeds a drone preview card in a host container and forwards page lifecycle calls to an upload
 * coordinator. The coordinator is built for the snapshot live diagnostic scene, and its callbacks
 * are relayed to the caller. Connection states are copied field by field into
 * SnapshotDroneConnectionState. Construction replaces the container's contents with the preview
 * and shows it. onDestroyView shuts the coordinator down, then empties and hides the container.
 */
package com.peltaria.live.drone

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.peltaria.live.databinding.DronePreviewCardBinding
import com.peltaria.live.drone.diagnostics.DroneDiagnosticScene
import com.peltaria.live.ui.drone.DronePageConnectionState
import com.peltaria.live.ui.drone.DroneUploadPageCoordinator

internal class CnSnapshotDronePageDelegate(
    fragment: Fragment,
    private val previewContainer: ViewGroup,
    sessionToken: String,
    callbacks: SnapshotDronePageDelegate.Callbacks,
) : SnapshotDronePageDelegate {

    /**
     * This property initializer runs before the init block, so the coordinator already exists when
     * attachPreview is called there.
     */
    private val coordinator = DroneUploadPageCoordinator(
        fragment,
        sessionToken,
        DroneDiagnosticScene.SNAPSHOT_LIVE,
        "SNAPSHOT_ALBUM_ID",
        object : DroneUploadPageCoordinator.Callbacks {
            override fun onPrerequisitesReady() {
                callbacks.onPrerequisitesReady()
            }

            override fun onPrerequisitesBlocked() {
                callbacks.onPrerequisitesBlocked()
            }

            override fun onConnectionStateChanged(state: DronePageConnectionState) {
                // Callers get the drone package's own state type instead of the coordinator's
                // DronePageConnectionState.
                callbacks.onConnectionStateChanged(
                    SnapshotDroneConnectionState(
                        response = state.response,
                        productConnected = state.productConnected,
                        controllerConnected = state.controllerConnected,
                        connectionColorRes = state.connectionColorRes,
                        deviceColorRes = state.deviceColorRes,
                    )
                )
            }
        },
    )

    init {
        // Clearing first means only this delegate's card is left in the container.
        previewContainer.removeAllViews()
        // The card is inflated with attachToRoot false and then added explicitly on the next step.
        val previewBinding = DronePreviewCardBinding.inflate(
            LayoutInflater.from(fragment.requireContext()),
            previewContainer,
            false,
        )
        previewContainer.addView(previewBinding.root)
        previewContainer.isVisible = true
        // The preview is handed to the coordinator only after it is in the container and visible.
        coordinator.attachPreview(previewBinding)
    }

    override fun onStart() {
        coordinator.onStart()
    }

    override fun onResume() {
        coordinator.onResume()
    }

    override fun onPause() {
        coordinator.onPause()
    }

    override fun onStop() {
        coordinator.onStop()
    }

    override fun onDestroyView() {
        coordinator.onDestroyView()
        // This runs after the coordinator's own onDestroyView, which then leaves the container
        // empty and hidden.
        previewContainer.removeAllViews()
        previewContainer.isVisible = false
    }
}

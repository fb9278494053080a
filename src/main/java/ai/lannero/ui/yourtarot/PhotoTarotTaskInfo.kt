/*
 * Holds one photo tarot generation task: its status, the source photo, the generated cards and the
 * index of the chosen card. Each derived getter resolves an unset choice first, then reads a field
 * from that card, giving null when the resolved index is outside the list.
 */
package ai.lannero.ui.yourtarot

import android.net.Uri

import java.util.Date

import tarot.TaskStatus
import tech.cylato.api.generatecard.model.GeneratedPhotoTarot

data class PhotoTarotTaskInfo(
    val status: TaskStatus,
    val originPhotoUri: Uri?,
    val chosenIndex: Int,
    val generatedPhotoTarots: List<GeneratedPhotoTarot>,
    val taskId: String,
    val createdTime: Date,
) {
    // -1 means nothing chosen yet; a single generated card counts as chosen
    val effectiveChosenIndex: Int
        get() {
            // For example, chosenIndex -1 with three cards stays -1, while one card resolves to 0.
            // An empty list also resolves to 0.
            val index = if (chosenIndex == -1) {
                if (generatedPhotoTarots.size > 1) {
                    -1
                } else {
                    0
                }
            } else {
                chosenIndex
            }
            return index
        }

    val chosenOutputImageKey: String?
        get() {
            val index = if (chosenIndex == -1) {
                if (generatedPhotoTarots.size > 1) {
                    -1
                } else {
                    0
                }
            } else {
                chosenIndex
            }
            // getOrNull turns -1, an empty list or an out-of-range chosenIndex into null instead
            // of throwing.
            return generatedPhotoTarots.getOrNull(index)?.outputImageKey
        }

    val chosenDescription: String?
        get() {
            val index = if (chosenIndex == -1) {
                if (generatedPhotoTarots.size > 1) {
                    -1
                } else {
                    0
                }
            } else {
                chosenIndex
            }
            // This uses the same index rule as effectiveChosenIndex, so the description is null
            // whenever no card resolves.
            return generatedPhotoTarots.getOrNull(index)?.cardTotalDescription
        }

    val chosenTitle: String?
        get() {
            val index = if (chosenIndex == -1) {
                if (generatedPhotoTarots.size > 1) {
                    -1
                } else {
                    0
                }
            } else {
                chosenIndex
            }
            // The title follows the same index rule and is null when no card resolves.
            return generatedPhotoTarots.getOrNull(index)?.title
        }
}

package tech.cylato.api

import androidx.annotation.Keep

/** Sent to the server as the ordinal, kept locally by name; stringId is the label shown. */
@Keep
enum class Gender(val stringId: Int) {
    MALE(R.string.gender_male),
    FEMALE(R.string.gender_female),
    OTHER(R.string.gender_other),
    UNDISCLOSED(R.string.gender_undisclosed),
}

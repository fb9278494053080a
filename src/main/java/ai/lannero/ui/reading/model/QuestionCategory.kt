package ai.lannero.ui.reading.model

import ai.lannero.R
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The fortune categories the Reading tab offers, each with its card image and label. */
enum class QuestionCategory(@DrawableRes val iconRes: Int, @StringRes val labelRes: Int) {
    MyCareer(R.drawable.reading_category_career, R.string.reading_category_career),
    MyGrowth(R.drawable.reading_category_growth, R.string.reading_category_growth),
    MyRelationship(R.drawable.reading_category_relationship, R.string.reading_category_relationship),
    MyFortune(R.drawable.reading_category_fortune, R.string.reading_category_fortune),
}

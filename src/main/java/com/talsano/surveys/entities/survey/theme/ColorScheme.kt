package com.talsano.surveys.entities.survey.theme

import android.os.Parcelable

/** Base of the colour schemes a themed screen is handed. */
abstract class ColorScheme : Parcelable

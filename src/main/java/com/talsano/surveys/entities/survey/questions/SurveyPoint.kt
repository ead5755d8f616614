package com.talsano.surveys.entities.survey.questions

import android.os.Parcelable

/** Base of the question points a survey screen shows. */
abstract class SurveyPoint : Parcelable
